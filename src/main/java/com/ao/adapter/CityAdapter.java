/*
 * Feeds a list of city name strings to a list view with one row per string, inflating the row
 * layout once and reusing it through a holder kept in the view's tag.
 */
package com.ao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aixilian.R;

import java.util.List;

/**
 * 城市列表adapter
 */
public class CityAdapter extends BaseAdapter {
	private List<String> lists;
	private LayoutInflater layoutInflater;

	public CityAdapter(Context context, List<String> citys) {// 构造函数
		lists = citys;
		layoutInflater = LayoutInflater.from(context);// 载入LayoutInflater
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = new ViewHold();
		// Only a fresh row is inflated and has its text view looked up. A recycled row already
		// carries its holder in the tag, so the holder made above is replaced by that one.
		if (null == convertView) {
			convertView = layoutInflater
					.inflate(R.layout.activity_city_item, null);
			holder.mCity = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.mCity.setText(lists.get(position));
		return convertView;
	}

	public class ViewHold {
		TextView mCity;
	}

}
