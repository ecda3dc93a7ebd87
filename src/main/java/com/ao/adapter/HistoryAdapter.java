/*
 * Shows history test results as rows of a label and a value, taking the rows from the data list
 * inside a FastTestAllInfoRes response. Single-digit labels from 0 to 6 become weekday names, and
 * every other label is shown unchanged.
 */
package com.ao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.Data;
import com.ao.entity.FastTestAllInfoRes;

import java.util.List;

/**
 * 历史数据(日/周/月)列表adapter
 */
public class HistoryAdapter extends BaseAdapter {
	/**
	 * Indexed by digit starting with Sunday, so label "0" maps to index 0 and label "6" to index
	 * 6.
	 */
	private static final String[] WEEK = { "星期天", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };
	private List<Data> lists;
	private LayoutInflater layoutInflater;

	public HistoryAdapter(FastTestAllInfoRes infos, Context context) {
		this.lists = infos.getDatas();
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.timelistview_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = lists.get(position).getName();
		// 周视图的name为0-6(星期天-星期六),其余原样显示
		if (name != null && name.length() == 1 && name.charAt(0) >= '0'
				&& name.charAt(0) <= '6') {
			// Subtracting '0' turns the character into its digit; for example, '3' gives index 3.
			name = WEEK[name.charAt(0) - '0'];
		}
		holder.tv_time.setText(name);
		holder.tv_data.setText(lists.get(position).getTest_result());
		// An empty result string is shown as 0. A null result is passed on unchanged and is not
		// replaced.
		if ("".equals(lists.get(position).getTest_result())) {
			holder.tv_data.setText("0");
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_time;
		private TextView tv_data;
	}
}
