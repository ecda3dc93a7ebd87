/*
 * Shows comments in a list, one row per entry, with the commenter's nick name, the comment text
 * and the creation time formatted from epoch milliseconds. Rows are inflated once and reused
 * through a holder stored in the view's tag, and no click listener is set here.
 */
package com.ao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.CommentList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 评论列表adapter(点击由CommentActivity处理)
 */
public class CommentAdapter extends BaseAdapter {
	private List<CommentList> lists;
	private LayoutInflater layoutInflater;
	/**
	 * Minute-precision pattern shared by every row and applied in the device's default time zone.
	 * For example, 1500000000000 ms formats as 2017-07-14 02:40 in a UTC zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public CommentAdapter(Context context, List<CommentList> lists) {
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_comment_item,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentList comment = lists.get(position);
		// A nick name that is null, empty or only whitespace falls back to the fixed anonymous
		// label, so a recycled row never keeps the previous commenter's name.
		if (comment.getNick_name() != null
				&& !"".equals(comment.getNick_name().trim())) {
			holder.tv_name.setText(comment.getNick_name());
		} else {
			holder.tv_name.setText("匿名用户");
		}
		holder.tv_comment.setText(comment.getComment());
		// Cleared first so that a recycled row whose comment has no date shows nothing rather than
		// the date of its earlier item. The date is parsed as epoch milliseconds, and a
		// non-numeric value throws NumberFormatException.
		holder.tv_time.setText("");
		if (comment.getCreate_date() != null
				&& !"".equals(comment.getCreate_date())) {
			holder.tv_time.setText(sdf.format(new Date(Long.valueOf(comment
					.getCreate_date()))));
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_name;
		private TextView tv_comment;
		private TextView tv_time;
	}
}
