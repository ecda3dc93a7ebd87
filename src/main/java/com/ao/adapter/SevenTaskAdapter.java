/*
 * Shows a seven-day list of test results, one row per TaskListViewData, with a day label and a
 * value. getView turns a numeric name into a weekday label and shows "0" for an empty result. It
 * labels the first row as today. When isTest is "0", that row's value becomes a prompt that opens
 * SevenDayTActivity for the challenge and closes the host SevenTChartActivity.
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
import com.ao.aixilian.activity.SevenTChartActivity;
import com.ao.entity.AllTaskDataRes;
import com.ao.entity.TaskListViewData;

import java.util.List;

public class SevenTaskAdapter extends BaseAdapter {
	private List<TaskListViewData> lists;
	private LayoutInflater layoutInflater;
	private AllTaskDataRes taskdatas;
	private Context context;
	private String isTest;
	private String challenge_time;
	private String challenge_id;
	
	public SevenTaskAdapter(List<TaskListViewData> lists, Context context,String isTest,String challenge_id,String challenge_time) {
		this.context = context;
		this.lists = lists;
		layoutInflater = LayoutInflater.from(context);
		this.isTest=isTest;
		this.challenge_time=challenge_time;
		this.challenge_id=challenge_id;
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
		holder.tv_time.setText(lists.get(position).getName());
		holder.tv_data.setText(lists.get(position).getTest_result());
		if("".equals(lists.get(position).getTest_result())) {
			holder.tv_data.setText("0");
		}
		// Reads the name as a weekday number, 0 for Sunday through 6 for Saturday. A non-numeric
		// name is logged and kept as is, and a number outside 0–6 matches no case and also stays
		// unchanged.
		try {
			switch(Integer.valueOf(lists.get(position).getName())) {
			case 1:holder.tv_time.setText("周一");
			break;
			case 2:holder.tv_time.setText("周二");
			break;
			case 3:holder.tv_time.setText("周三");
			break;
			case 4:holder.tv_time.setText("周四");
			break;
			case 5:holder.tv_time.setText("周五");
			break;
			case 6:holder.tv_time.setText("周六");
			break;
			case 0:holder.tv_time.setText("周日");
			break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Cleared on each bind so a recycled row that was once row 0 does not keep the start-test
		// listener.
		holder.tv_data.setOnClickListener(null);
		// Row 0 is always labelled "今天" (today), overriding the weekday label set above.
		if(position==0){
			holder.tv_time.setText("今天");
			// isTest must not be null here, or equals throws.
			if (isTest.equals("0")) {
				holder.tv_data.setText("开始今日测试");
				holder.tv_data.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the challenge id, challenge_time under the key "w" and day "7".
						// The context must be a SevenTChartActivity, since it is cast and finished
						// right after the new screen starts.
						Intent intent=new Intent(context, SevenDayTActivity.class);
						intent.putExtra("challenge_id", challenge_id);
						intent.putExtra("w", challenge_time);
						intent.putExtra("day", "7");
						context.startActivity(intent);
						((SevenTChartActivity)context).finish();
					}
				});
			}
		}

		
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_data;
		private TextView tv_time;
	}
	
}
