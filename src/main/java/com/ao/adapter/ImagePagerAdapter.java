/*
 * Supplies banner images for a carousel, loading each URL through the shared ImageLoader and
 * showing a default picture while loading, for an empty URL and on failure. Four parallel lists
 * are indexed together, so the image URL, link, title and info id at one index describe one
 * banner. In infinite-loop mode the count becomes Integer.MAX_VALUE and positions wrap onto the
 * lists by modulo.
 */
package com.ao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ao.aixilian.R;
import com.ao.aixilian.activity.InformationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页顶部轮播图(ViewFlow)adapter
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imageIdList;// 图片地址
	private ArrayList<String> linkUrlArray;// 跳转网页的链接
	private ArrayList<String> urlTitlesList;// 网页title
	private ArrayList<String> infoIdList;// infoid
	/**
	 * Off by default. setInfiniteLoop switches it and returns the adapter, so the call can be
	 * chained after the constructor.
	 */
	private boolean isInfiniteLoop;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, ArrayList<String> imageIdList,
			ArrayList<String> urllist, ArrayList<String> urlTitlesList,
			ArrayList<String> infoIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.linkUrlArray = urllist;
		this.urlTitlesList = urlTitlesList;
		this.infoIdList = infoIdList;
		isInfiniteLoop = false;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgdefault)
				.showImageForEmptyUri(R.drawable.imgdefault)
				.showImageOnFail(R.drawable.imgdefault).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	/**
	 * 真实位置(列表可能被清空后重新填充,size为0时返回-1)
	 */
	private int getPosition(int position) {
		int size = imageIdList.size();
		if (size == 0) {
			return -1;
		}
		// With wrapping, position 7 over 3 images gives index 1. Without wrapping the position is
		// used directly and must be below the list size.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public Object getItem(int position) {
		int index = getPosition(position);
		return index < 0 ? null : imageIdList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final int index = getPosition(position);
		// An empty list shows the default image and removes any click listener left on a recycled
		// view, so a tap does nothing.
		if (index < 0) {
			holder.imageView.setImageResource(R.drawable.imgdefault);
			holder.imageView.setOnClickListener(null);
			return view;
		}
		imageLoader.displayImage(imageIdList.get(index), holder.imageView,
				options);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link list may be shorter than the image list, and a missing or empty link
				// ends the click without navigating. The title and info id lists must hold an
				// entry at every index that has a non-empty link.
				String url = index < linkUrlArray.size() ? linkUrlArray
						.get(index) : "";
				if ("".equals(url)) {// 占位图,没有文章
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", urlTitlesList.get(index));
				bundle.putString("infoid", infoIdList.get(index));
				Intent intent = new Intent(context, InformationActivity.class);
				intent.putExtras(bundle);
				// NEW_TASK is needed because starting an activity from a context that is not an
				// Activity requires this flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * 是否无限循环
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
