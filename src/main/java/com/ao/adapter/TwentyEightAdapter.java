/*
 * Lists the per-day test values of a twenty-eight-day challenge, one row per day showing its name
 * and result. The first row is relabelled as today. When the task can be tested, that row becomes
 * a button that opens the test screen with the challenge's id and time, then closes the hosting
 * chart activity. The Context given to the constructor must therefore be a
 * TwentyEightTChartActivity.
 */
package com.ao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.aixilian.activity.SevenDayTActivity;
import com.ao.aixilian.activity.TwentyEightTChartActivity;
import com.ao.entity.AllTaskDataRes;
import com.ao.entity.TaskListViewData;

import java.util.List;

/**
 * 二十八天总体测试
 * 
 */
public class TwentyEightAdapter extends BaseAdapter {
	private List<TaskListViewData> lists;// 各天测试值
	private AllTaskDataRes taskdatas;// 起止日期
	private Context context;
	private LayoutInflater layoutInflater;
	private String challenge_id;// 任务号
	/**
	 * Passed through unchanged as the "w" extra to the test screen.
	 */
	private String challenge_time;// w
	/**
	 * "0" means today's test may be started. It is checked only for the first row.
	 */
	private String isTest;// 是否可以测试

	/**
	 * @param lists
	 *            各天测试值 list集合
	 */
	public TwentyEightAdapter(List<TaskListViewData> lists, Context context,
			String isTest, String challenge_id, String challenge_time) {
		super();
		this.context = context;
		this.lists = lists;
		this.layoutInflater = LayoutInflater.from(context);
		this.isTest = isTest;
		this.challenge_time = challenge_time;
		this.challenge_id = challenge_id;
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
			convertView = layoutInflater.inflate(R.layout.timelistview_item,
					null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(lists.get(position).getName());
		holder.tv_data.setText(lists.get(position).getTest_result());
		// An empty result is shown as "0".
		if ("".equals(lists.get(position).getTest_result())) {
			holder.tv_data.setText("0");
		}
		holder.tv_time.setText(lists.get(position).getName());
		// Cleared on every bind so that a recycled view which once held the first row does not
		// keep its start-test listener.
		holder.tv_data.setOnClickListener(null);
		// Row 0 is always labelled as today, whatever its name.
		if (position == 0) {
			holder.tv_time.setText("今天");
			if (isTest.equals("0")) {// 可以测试
				holder.tv_data.setText("开始今日测试");
				// Starts SevenDayTActivity with day "28", then finishes the host activity. The
				// cast requires the adapter's context to be a TwentyEightTChartActivity, or a
				// ClassCastException is thrown at click time.
				holder.tv_data.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SevenDayTActivity.class);
						intent.putExtra("challenge_id", challenge_id);
						intent.putExtra("w", challenge_time);
						intent.putExtra("day", "28");
						context.startActivity(intent);
						((TwentyEightTChartActivity)context).finish();
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's two text views so findViewById runs only when the row is inflated.
	 */
	public class ViewHolder {
		private TextView tv_time;
		private TextView tv_data;
	}
}
