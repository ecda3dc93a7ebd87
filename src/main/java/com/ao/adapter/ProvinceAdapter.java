/*
 * Lists province names as plain text rows, each showing the string at its position in the supplied
 * list.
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

public class ProvinceAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> lists;
	private LayoutInflater layoutInflater;

	public ProvinceAdapter(Context context, List<String> provinces) {// 构造函数
		mContext = context;
		lists = provinces;
		layoutInflater = LayoutInflater.from(context);// 载入LayoutInflater
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int poistion) {
		return lists.get(poistion);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = new ViewHold();
		// A new row is inflated and its TextView kept in a ViewHold tag; a recycled row reuses
		// that holder, so findViewById runs once per row view.
		if (null == convertView) {
			convertView = layoutInflater
					.inflate(R.layout.activity_province_item, null);
			holder.mProvince = (TextView) convertView
					.findViewById(R.id.tv_province);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.mProvince.setText(lists.get(position));
		return convertView;
	}

	public class ViewHold {
		TextView mProvince;
	}

}
