/*
 * Binds the user's saved items to list rows, showing each item's image, title and creation date.
 * Each row's delete text can cancel that saved item on the server. The constructor sets up the
 * shared ImageLoader and display options that getView uses for every image. A tap on delete shows
 * a progress dialog and calls CancelShouCang. On a "yes" result, its Volley callback removes the
 * row, calls back into the hosting MyCollectionActivity and dismisses the dialog. The list is held
 * by reference, so a removal also changes the caller's list.
 */
package com.ao.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.aixilian.activity.MyCollectionActivity;
import com.ao.entity.Collection;
import com.ao.entity.ShouCangRes;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends BaseAdapter {
	private List<Collection> lists;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private Context mContext;
	private ProgressDialog waitingDialog_;
	private DisplayImageOptions options;
	/**
	 * One listener instance serves every row, and its record of shown images is static, so each
	 * image URI fades in only once for the life of the process, across all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private static final String TAG = "MyCollectionAdapter";
	MyCollectionActivity activity;

	public MyCollectionAdapter(Context context, List<Collection> lists) {
		mContext = context;
		this.lists = lists;
		// The context must be a MyCollectionActivity or this cast throws ClassCastException; the
		// success callback needs it to call validate_.
		activity=(MyCollectionActivity)mContext;
		layoutInflater = LayoutInflater.from(context);// 载入LayoutInflater
		// Configures the process-wide ImageLoader singleton with a 2 MB LRU memory cache, a 50 MB
		// disk cache with MD5-hashed file names, and LIFO order so the most recently requested
		// images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				 .denyCacheImageMultipleSizesInMemory()
                 .memoryCache(new LruMemoryCache(2* 1024 * 1024))
                 .memoryCacheSize(2 * 1024 * 1024)
                 .memoryCacheSizePercentage(13)
                 .diskCacheSize(50 * 1024 * 1024)
                 .discCacheFileNameGenerator(new Md5FileNameGenerator())
                 .tasksProcessingOrder(QueueProcessingType.LIFO)
                 .writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable is used while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.imgdefault)
				.showImageForEmptyUri(R.drawable.imgdefault)
				.showImageOnFail(R.drawable.imgdefault).cacheInMemory(true)
				.cacheOnDisc(true).build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_mycollection_item, null);
			holder.iv_banner = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_cancel = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(lists.get(position).getImg(),
				holder.iv_banner, options, animateFirstListener);
		holder.tv_name.setText(lists.get(position).getTitle());
		// "".equals(null) is false, so the null check still excludes a null date. The string is
		// read as epoch milliseconds and formatted as yyyy-MM-dd; a non-numeric value makes
		// Long.valueOf throw NumberFormatException, which is not caught here.
		if(!"".equals(lists.get(position).getCreate_date())&&lists.get(position).getCreate_date()!=null)
		{
			String time=lists.get(position).getCreate_date();
			Date date=new Date(Long.valueOf(time));
			String mtime=sdf.format(date);
		holder.tv_time.setText(mtime);
		}
		// position is final so the listener cancels the item this row showed when it was bound.
		holder.tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
				// Sends action "0" with the customer id from AHttpUtils and the item's info_id.
				CancelShouCang(AHttpUtils.getCustemId(mContext), "0", lists
						.get(position).getInfo_id(), position);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_banner;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_cancel;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap skips the animation and is not recorded, so that URI can still
				// fade in later.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * The dialog is built once and reused by later calls; dissmissDialog hides the same instance.
	 */
	private void showDialog() {
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(mContext);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(mContext.getResources().getString(
					R.string.progressing));

		}
		waitingDialog_.show();

	}

	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	private void CancelShouCang(String customerid, String action,
			String info_id, final int position) {
		String sig_in = "/ODM/shouCang.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " Val response=" + response);
				// Only an isSuccess of exactly "yes" counts as success; any other value shows the
				// error toast and keeps the row.
				ShouCangRes res = AHttpUtils.ShouCangOrNo(response);
				if (res != null) {
					if ("yes".equals(res.getIsSuccess())) {
						MyToast.showToast(mContext, R.string.hasedcancelcollection, 1500);
						// Removes the first element equal to the one at the captured position,
						// then calls validate_ on the host activity.
						lists.remove(lists.get(position));
						activity.validate_();
						dissmissDialog();
					} else {
						dissmissDialog();
						MyToast.showToast(mContext, R.string.cancel_collection_error,
								1500);
						Log.i(TAG, "IsSuccess is no");
					}
				}
			}

			@Override
			public void reqError(String error) {
				// On a request error, the dialog is dismissed and the list is left unchanged.
				dissmissDialog();
				Log.i(TAG, "error is" + error);
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", customerid);
		map.put("sig_in", sig_in);
		map.put("action", action);
		map.put("info_id", info_id);
		VolleyHttpRequest.String_request(VolleyHttpPath.getShouCangInformation(),
				map, volley);
	}
}
