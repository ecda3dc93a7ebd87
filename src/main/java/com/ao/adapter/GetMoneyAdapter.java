/*
 * Lists coin account entries, one row per entry, showing the entry type name, its creation time
 * formatted from epoch milliseconds, and the signed amount. Rows are inflated once and reused
 * through a holder kept in the view's tag.
 */
package com.ao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.DetailDatas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 洗涟币帐单明细ListViewadapter
 */
public class GetMoneyAdapter extends BaseAdapter {
	private List<DetailDatas> lists;
	private LayoutInflater layoutInflater;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public GetMoneyAdapter(Context context, List<DetailDatas> lists) {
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
			convertView = layoutInflater.inflate(
					R.layout.activity_getmoneydetail_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_getscore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DetailDatas data = lists.get(position);
		holder.tv_name.setText(data.getCent_type_name());
		// Reset before formatting so that a recycled row with no date shows blank text. A
		// non-numeric date string throws NumberFormatException.
		holder.tv_time.setText("");
		if (data.getCreate_date() != null && !"".equals(data.getCreate_date())) {
			holder.tv_time.setText(sdf.format(new Date(Long.valueOf(data
					.getCreate_date()))));
		}
		// 获得为正,支出(兑换)服务器给负数
		String cent = data.getCent();
		// Amounts that already start with a minus are shown unchanged, and every other value gets
		// a plus, so "-50" stays "-50" and "30" becomes "+30". A null amount shows as "+null"
		// because string concatenation turns null into that text.
		holder.tv_score.setText(cent != null && cent.startsWith("-") ? cent
				: "+" + cent);
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_score;
	}
}
