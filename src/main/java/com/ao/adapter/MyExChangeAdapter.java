/*
 * Shows the user's exchange records, one row per MyExChangeDatas, with gift name and code, a date
 * line, a status tag and the points spent. The status comes from two string flags, code_status and
 * end_status, checked in getView.
 */
package com.ao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.MyExChangeDatas;

import java.util.List;

/**
 * 我的兑换记录ListViewadapter
 */
public class MyExChangeAdapter extends BaseAdapter {

	private List<MyExChangeDatas> lists;
	private LayoutInflater layoutInflater;
	Context mcontext;

	public MyExChangeAdapter(Context context, List<MyExChangeDatas> lists) {
		this.lists = lists;
		layoutInflater = LayoutInflater.from(context);
		mcontext=context;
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
			convertView = layoutInflater.inflate(
					R.layout.activity_my_exchange_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Joins name and code, e.g. name "Cup" and code "A1" give "Cup(A1)".
		holder.tv_name
				.setText(lists.get(position).getGift_name() + "(" + lists.get(position).getGift_code() + ")");
		// Both flags must be non-null or equals throws. Code "0" with end "0" means unused and
		// shows the expiry date. Code "1" means used and shows the used date, whatever end is. End
		// "1" with any code but "1" means expired. Any other pair, such as code "0" with end "2",
		// sets neither the date line nor the tip.
		if(lists.get(position).getCode_status().equals("0")&&lists.get(position).getEnd_status().equals("0"))
		{
			holder.tv_time.setText("失效日期"+lists.get(position).getEnd_date());
			holder.tv_tip.setText("未使用");
			holder.tv_tip.setTextColor(mcontext.getResources().getColor(R.color.no_use));
		}else if(lists.get(position).getCode_status().equals("1"))
		{
			holder.tv_time.setText("使用日期"+lists.get(position).getUsed_date());
			holder.tv_tip.setText("已使用");
			holder.tv_tip.setTextColor(mcontext.getResources().getColor(R.color.has_use));
		}else if(lists.get(position).getEnd_status().equals("1")&&
				!lists.get(position).getCode_status().equals("1")){
			holder.tv_time.setText("已过期");
			holder.tv_tip.setText("已过期");
			holder.tv_tip.setTextColor(mcontext.getResources().getColor(R.color.has_use));
		}
		
		// Shows the cent value as points spent, e.g. "50" becomes "-50".
		holder.tv_score.setText("-"+lists.get(position).getCent());
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_score;
		private TextView tv_tip;
	}

}
