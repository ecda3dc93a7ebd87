/*
 * Drives a picture grid in which each entry of the host's name list is either an empty string,
 * drawn as the add cell, or a picture name whose bitmap is looked up in a soft-reference cache the
 * host supplies. Tapping a cell first reports its position and name through PostIndex. It then
 * offers a choice between the camera and picking a picture, and starts the chosen activity for
 * result on the host. The context must therefore be an Activity, and that Activity receives the
 * results.
 */
package com.ao.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ao.aixilian.R;
import com.ao.showing.LocalGalleryActivity;
import com.ao.volleyhttputils.DataCacheOnLocal;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 发布(我要晒)图片九宫格adapter:列表最后一项""为添加按钮,选满9张后隐藏
 */
public class DemandGridviewAdapter extends BaseAdapter {
	private static final int REQUEST_CODE_TAKE_PICTURE = 1;// 拍照请求码
	private static final int REQUEST_CODE_PICK_PICTURE = 2;// 图片选取请求码
	/**
	 * Upper bound on the number of cells; getCount truncates a longer list, so 10 entries still
	 * show 9 cells.
	 */
	private static final int MAX_PICTURES = 9;
	private Context mContext;
	private ArrayList<String> arrayList;
	private PostIndex postIndex;
	private Map<String, SoftReference<Bitmap>> pic_cache;
	private LayoutInflater layoutInflater;

	/**
	 * 点击某一格时把位置和图片名告诉宿主Activity(-1,""表示新增)
	 */
	public interface PostIndex {
		void postIndexAndName(int index, String name);
	}

	public DemandGridviewAdapter(Context context, ArrayList<String> arrayList,
			PostIndex postIndex, Map<String, SoftReference<Bitmap>> pic_cache) {
		mContext = context;
		this.arrayList = arrayList;
		this.postIndex = postIndex;
		this.pic_cache = pic_cache;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size() > MAX_PICTURES ? MAX_PICTURES : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.gridview_item_publish_demand_info, null);
			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.iv_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Kept final so that the click listener, which is re-created on every bind, captures this
		// row's position and name rather than those of the item the recycled view showed before.
		final String name = arrayList.get(position);
		holder.iv_picture.setContentDescription("".equals(name) ? "添加图片" : null); // 加图的格子写上字
		if ("".equals(name)) {
			holder.iv_picture.setImageResource(R.drawable.addpic_bg);
		} else {
			SoftReference<Bitmap> ref = pic_cache.get(name);
			// A soft reference can be cleared by the garbage collector, so the bitmap itself is
			// also checked. A missing entry or a cleared reference shows the gray placeholder
			// instead.
			if (ref != null && ref.get() != null) {
				holder.iv_picture.setImageBitmap(ref.get());
			} else {// 还在后台压缩加载
				holder.iv_picture.setImageResource(R.drawable.image_default_gray_60);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(name)) {
					postIndex.postIndexAndName(-1, "");
				} else {
					postIndex.postIndexAndName(position, name);
				}
				selectPicture("".equals(name));
			}
		});
		return convertView;
	}

	/**
	 * 拍照或从相册选择,结果由宿主Activity的onActivityResult处理
	 */
	private void selectPicture(final boolean add) {
		String[] items = { mContext.getString(R.string.paizhao),
				mContext.getString(R.string.congxiangcexuanze) };
		new AlertDialog.Builder(mContext).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File directory = new File(
								DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO);
						if (!directory.exists()) {
							directory.mkdirs();
						}
						// The cast requires the adapter's context to be an Activity. The camera
						// returns with request code 1 and both picking paths return with 2, so the
						// host tells adding from replacing by the earlier postIndexAndName call,
						// which passes -1 for adding.
						Activity activity = (Activity) mContext;
						Intent intent;
						if (which == 0) {
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(directory, "image.jpg")));
							activity.startActivityForResult(intent,
									REQUEST_CODE_TAKE_PICTURE);
						} else if (add) {// 新增:多选,还可选的张数
							intent = new Intent(mContext,
									LocalGalleryActivity.class);
							// Remaining slots, counting the list's trailing add entry. For
							// example, 4 pictures plus the empty entry give a size of 5, so 9 - (5
							// - 1) = 5 more may be picked.
							intent.putExtra("request_counts", MAX_PICTURES
									- (arrayList.size() - 1));
							activity.startActivityForResult(intent,
									REQUEST_CODE_PICK_PICTURE);
						} else {// 替换:单选
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							activity.startActivityForResult(intent,
									REQUEST_CODE_PICK_PICTURE);
						}
					}
				}).show();
	}

	private class ViewHolder {
		private ImageView iv_picture;
	}
}
