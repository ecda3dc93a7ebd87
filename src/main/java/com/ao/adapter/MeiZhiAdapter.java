/*
 * Lists articles on the home screen with a picture, a title and a read count in each row, loading
 * pictures through the shared ImageLoader. The row layout is inflated once, and its views are kept
 * in a holder stored in the view's tag so that recycled rows skip the lookups.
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

import java.util.List;

/**
 * 首页美知快讯列表adapter
 */
public class MeiZhiAdapter extends BaseAdapter {
	private List<InformationsRes> lists;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MeiZhiAdapter(Context context, List<InformationsRes> lists) {
		this.lists = lists;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The default picture is shown while loading, when the URL is empty and when loading
		// fails, and loaded images are cached in memory and on disk.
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
					R.layout.activity_meizhilist_item, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_reader = (TextView) convertView
					.findViewById(R.id.tv_reader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row never keeps the picture, title
		// or read count of the item it showed before.
		imageLoader.displayImage(lists.get(position).getImg(), holder.iv_pic,
				options);
		holder.tv_title.setText(lists.get(position).getTitle());
		holder.tv_reader.setText(lists.get(position).getInfo_read());
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_reader;
	}
}
