/*
 * Renders a list of articles, loading each article's image through the shared ImageLoader and
 * showing its title, creation date and read count. Rows are inflated once and reused through a
 * holder kept in the view's tag. Every field is set again on each bind, so a recycled row shows
 * only the current item.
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
import com.ao.entity.InformationsRes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资讯分类列表adapter(女神必读/快讯/水润之谜…)
 */
public class InformationMiddleAdapter extends BaseAdapter {
	private List<InformationsRes> lists;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Date only, without the time of day, in the device's default time zone; for example,
	 * 1500000000000 ms formats as 2017-07-14 in a UTC zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public InformationMiddleAdapter(Context context, List<InformationsRes> lists) {
		this.lists = lists;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgdefault)
				.showImageForEmptyUri(R.drawable.imgdefault)
				.showImageOnFail(R.drawable.imgdefault).cacheInMemory(true)
				.cacheOnDisk(true).build();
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
					R.layout.activity_middle_information_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reader = (TextView) convertView
					.findViewById(R.id.tv_reader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InformationsRes info = lists.get(position);
		// The options built in the constructor show the default image while loading, for an empty
		// URL and on failure, and cache results in memory and on disk.
		imageLoader.displayImage(info.getImg(), holder.iv, options);
		holder.tv_title.setText(info.getTitle());
		// Blanked first so that a row without a date does not keep the date of its previous item.
		// The value is parsed as epoch milliseconds.
		holder.tv_time.setText("");
		if (info.getCreate_date() != null && !"".equals(info.getCreate_date())) {
			holder.tv_time.setText(sdf.format(new Date(Long.valueOf(info
					.getCreate_date()))));
		}
		holder.tv_reader.setText(info.getInfo_read());
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_reader;
	}
}
