/*
 * Binds challenge tasks to list rows. Each row shows the challenge kind, a day count, a
 * time-of-day label and a status badge worked out from the task's status, test and message flags.
 * The avatar does not depend on the item: it comes from the saved head URL and a locally stored
 * head image file. Views are reused through a ViewHolder kept as the row's tag, so each bind
 * overwrites the previous row's text.
 */
package com.ao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.TaskRes;
import com.ao.utils.FilePathUtils;
import com.ao.view.RoundImageView;
import com.ao.volleyhttputils.AHttpUtils;

import java.io.File;
import java.util.List;

/**
 * 任务totl listview
 * 
 */
public class TaskAdapter extends BaseAdapter {
	private List<TaskRes> lists;
	private LayoutInflater layoutInflater;
	private Context mcontext;

	public TaskAdapter(Context context, List<TaskRes> list) {
		this.lists = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.mcontext = context;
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
		Log.e("TaskAdapter", "TaskAdapter getView");
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_createtask_item, null);
			holder.iv_head = (RoundImageView) convertView
					.findViewById(R.id.iv_head);
			holder.tv_whichtask = (TextView) convertView
					.findViewById(R.id.tv_whichtask);
			holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
			holder.tv_wei = (TextView) convertView.findViewById(R.id.tv_wei);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			// The field named tv_time is bound to the tv_washmoney view and receives the
			// time-of-day label.
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_washmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.e("TASKAdapter","lists.get(position).getChallenge_status()="+lists.get(position).getChallenge_status());
		// "1" and "2" select the seven_task and twoeight_task strings. Any other type leaves the
		// title text unchanged.
		if(lists.get(position).getChallenge_type().equals("1")){
			holder.tv_whichtask.setText(mcontext.getResources().getText(R.string.seven_task));
		}else if(lists.get(position).getChallenge_type().equals("2")){
			holder.tv_whichtask.setText(mcontext.getResources().getText(R.string.twoeight_task));
		}
		// Fixed rank text, the same for every row.
		holder.tv_wei.setText("1位");
		holder.tv_day.setText(lists.get(position).getIndex_day()+"天");
		// Maps "1", "2" and "3" to morning, afternoon and evening labels. Other values leave the
		// label unchanged.
		if(lists.get(position).getChallenge_time().equals("1")){
			holder.tv_time.setText("上午");
		}else if(lists.get(position).getChallenge_time().equals("2")){
			holder.tv_time.setText("下午");
		}else if(lists.get(position).getChallenge_time().equals("3")){
			holder.tv_time.setText("晚上");
		}
	
		//设置状态
		if (lists.get(position).getChallenge_status().equals("0")) {
			if (lists.get(position).getIs_test().equals("0")) {
				holder.tv_tips.setText("今日待测");
				holder.tv_tips.setTextColor(mcontext.getResources().getColor(
						R.color.delete_color));
				holder.tv_tips.setBackgroundColor(mcontext.getResources()
						.getColor(R.color.white));
			} else if (lists.get(position).getIs_test().equals("1")) {
				holder.tv_tips.setText("今日已测");
				holder.tv_tips.setTextColor(mcontext.getResources().getColor(
						R.color.gray));
				holder.tv_tips.setBackgroundColor(mcontext.getResources()
						.getColor(R.color.white));
			}
			if(lists.get(position).getSend_message()!=null&&lists.get(position).getSend_message().trim().equals("1")){
				holder.tv_tips.setText("即将过期");
				holder.tv_tips.setTextColor(mcontext.getResources().getColor(R.color.delete_color));
				holder.tv_tips.setBackgroundColor(mcontext.getResources()
						.getColor(R.color.white));
			}
		}else if (lists.get(position).getChallenge_status().equals("1")) {//1已完成
			holder.tv_tips.setText("已完成");
			holder.tv_tips.setTextColor(mcontext.getResources().getColor(
					R.color.white));
			holder.tv_tips.setBackgroundResource(R.drawable.corrorgraybg);
		}else if (lists.get(position).getChallenge_status().equals("2")) {//2已过期
			holder.tv_tips.setText("已过期");
			holder.tv_tips.setTextColor(mcontext.getResources().getColor(
					R.color.white));
			holder.tv_tips.setBackgroundResource(R.drawable.corrorgraybg);
			
			
		}

		// With no stored head URL, the default avatar is used. Otherwise the local head file is
		// read: an empty file gives the default avatar, a non-empty one is decoded, and a missing
		// file leaves the image as it is.
		if (AHttpUtils.getStringurl(mcontext).trim().equals("")) {
			holder.iv_head.setImageResource(R.drawable.aotouxiang);
		} else {
			String path = FilePathUtils.getHeadPath();
			File file = new File(path);

			if (file.exists()) {

				if (file.length() == 0) {
					holder.iv_head.setImageDrawable(mcontext.getResources()
							.getDrawable(R.drawable.aotouxiang));
				} else {
					Bitmap bm = BitmapFactory.decodeFile(path);
					holder.iv_head.setImageBitmap(bm);
				}
			}

		}

		return convertView;
	}

	public class ViewHolder {

		private RoundImageView iv_head;
		private TextView tv_whichtask;
		private TextView tv_tips;
		private TextView tv_wei;
		private TextView tv_day;
		private TextView tv_time;

	}
}
