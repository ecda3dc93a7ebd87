/*
 * Shows a list of text-only entries from the caller's list, one content string per row.
 */
package com.ao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.ShangJinData;

import java.util.List;

/**
 * 赏金榜/我的推荐列表adapter
 */
public class ShangJinAdapter extends BaseAdapter {
	private List<ShangJinData> lists;
	private LayoutInflater layoutInflater;

	public ShangJinAdapter(Context context, List<ShangJinData> lists) {
		this.lists = lists;
		layoutInflater = LayoutInflater.from(context);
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
		// A new holder is made on every call but is kept only for a freshly inflated row. A
		// recycled row replaces it with the holder found in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_shangjin_item,
					null);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the content text changes from row to row, so nothing else on a recycled view needs
		// resetting.
		holder.tv_content.setText(lists.get(position).getContent());
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_content;
	}
}
