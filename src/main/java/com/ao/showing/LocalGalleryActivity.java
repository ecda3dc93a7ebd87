/*
 * Lets the user pick JPEG and PNG images from the device's MediaStore in a three-column grid and
 * returns the chosen file paths to the caller. onCreate sizes square grid cells and starts a
 * CursorLoader. onLoadFinished wraps the resulting cursor in CustomGridCursorAdapter, whose
 * bindView shows a cached bitmap or a gray placeholder and asks ImageAsyncLoader to fetch missing
 * images. The scroll callbacks keep the loader's visible range and the current scroll state up to
 * date, and onImageAsyncLoaded pushes finished bitmaps into the matching cell. The click listeners
 * and bindView all read and change arrayList_selected, which also decides whether the confirm text
 * in the top bar is enabled.
 */
package com.ao.showing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ao.aixilian.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LocalGalleryActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,AbsListView.OnScrollListener,ImageAsyncLoader.OnImageAsyncLoadListener {
	private Button btnTopbarLeft = null;
	private TextView tvTopbarRight = null;
	private GridView gridView = null;
	private float density = 1f;
	private int grid_item_req_width = 0;
	private int grid_item_req_height = 0;
	private CustomGridCursorAdapter cgcAdapter = null;
	private DefinedProgressDialog dialog = null;
	/**
	 * Selected image paths (MediaStore DATA values) in the order they were picked; sent back to
	 * the caller under the "selected" extra.
	 */
	private ArrayList<String> arrayList_selected = null;
	/**
	 * Upper bound on selections, taken from the launching intent; with the default of 0 no image
	 * can be selected.
	 */
	private int request_counts = 0;
	/**
	 * True until the first scroll-state change; while true, onImageAsyncLoaded updates cells at
	 * any position.
	 */
	private boolean isFirstJustSetAdapter = true;
	private int firstVisiblePosition = -1;
	private int lastVisiblePosition = -1;
	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so image requests are allowed before any scroll
	 * happens.
	 */
	private int scrollState=0;
	private ImageAsyncLoader imageAsyncLoader = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_local_gallery);
		// The loader gets the same initial flags and positions as the activity fields and reports
		// finished images back through onImageAsyncLoaded.
		imageAsyncLoader = new ImageAsyncLoader();
		imageAsyncLoader.setStopped(false);
		imageAsyncLoader.setFirstJustSetAdapter(this.isFirstJustSetAdapter);
		imageAsyncLoader.setFirstVisiblePosition(this.firstVisiblePosition);
		imageAsyncLoader.setLastVisiblePosition(this.lastVisiblePosition);
		imageAsyncLoader.setOnImageAsyncLoadListener(this);
		dialog = new DefinedProgressDialog(LocalGalleryActivity.this);
		dialog.setMessage(this.getResources().getString(R.string.progressing));
		arrayList_selected = new ArrayList<String>();
		Intent intent = getIntent();
		request_counts = intent.getIntExtra("request_counts", 0);
		btnTopbarLeft = (Button) this.findViewById(R.id.btn_topbar_left);
		tvTopbarRight = (TextView) this.findViewById(R.id.tv_topbar_right);
		gridView = (GridView) findViewById(R.id.grid_view);
		btnTopbarLeft.setOnClickListener(this);
		tvTopbarRight.setOnClickListener(this);
		gridView.setOnScrollListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		int screen_width_px = dm.widthPixels;
		int gridView_column_nums = 3;
		/*
		 * 设置边距2个dp
		 */
		int VerticalSpacing = (int) (density * 2);
		int HorizontalSpacing = (int) (density * 2);
		gridView.setVerticalSpacing(VerticalSpacing);
		gridView.setHorizontalSpacing(HorizontalSpacing);
		// Cell width and height use the same formula, so cells are square; e.g. 1080 px wide at
		// density 3 gives spacing 6 and (1080 - 12) / 3 = 356 px.
		grid_item_req_width = (screen_width_px - HorizontalSpacing * 2) / gridView_column_nums;
		grid_item_req_height = (screen_width_px - HorizontalSpacing * 2) / gridView_column_nums;
		gridView.setColumnWidth(grid_item_req_width);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Loader id 0 leads to onCreateLoader, and its cursor arrives in onLoadFinished.
		this.getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageAsyncLoader.setStopped(true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Matches rows whose MIME type is either value in SELECTION_ARGS, listed newest first.
		final String SELECTION = MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?";
		final String[] SELECTION_ARGS = { "image/jpeg", "image/png" };
		final String ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " desc";
		// A null projection returns every column, which includes the DATA column that bindView
		// reads.
		return new CursorLoader(LocalGalleryActivity.this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, SELECTION,
				SELECTION_ARGS, ORDER_BY);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// An empty cursor resets both positions to -1; otherwise both start at 0.
		this.firstVisiblePosition = (cursor.getCount()>0)?0:-1;
		this.lastVisiblePosition =  (cursor.getCount()>0)?0:-1;
		cgcAdapter = new CustomGridCursorAdapter(
				LocalGalleryActivity.this, cursor, true);
		gridView.setAdapter(cgcAdapter);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_topbar_left) {
			this.finish();
		} else if (view.getId() == R.id.tv_topbar_right) {
			Intent intent = new Intent();
			// Returns the list even when empty, although the confirm text is disabled while
			// nothing is selected.
			intent.putStringArrayListExtra("selected", arrayList_selected);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * item click
	 */
	private class OnItemClickListener implements View.OnClickListener {
		private String imgUri = null;

		public OnItemClickListener(String imgUri) {
			this.imgUri = imgUri;
		}

		@Override
		public void onClick(View view) {
			System.out.println("+++OnClick()+++");
			Button button = (Button) view;
			// Toggles this path: remove it if present, otherwise add it only while below
			// request_counts, and show a toast once the limit is reached.
			if (arrayList_selected.contains(imgUri)) {
				arrayList_selected.remove(imgUri);
				button.setBackgroundResource(R.drawable.addshop_checkbox_uncheck);
			} else {
				if (arrayList_selected.size() < request_counts) {
					arrayList_selected.add(imgUri);
					button.setBackgroundResource(R.drawable.addshop_checkbox_check);
				} else {
					Toast.makeText(LocalGalleryActivity.this, "最多只能选择9张图片",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Shared rule across all listeners: the confirm text is enabled and white only while
			// at least one image is selected.
			if (arrayList_selected.size() > 0) {
				tvTopbarRight.setTextColor(getResources().getColorStateList(
						R.color.white));
				tvTopbarRight.setEnabled(true);
			} else {
				tvTopbarRight.setEnabled(false);
				tvTopbarRight.setTextColor(getResources().getColor(
						R.color.unclickable));
			}
		}
	}

	/**
	 * imageview item click
	 */
	private class OnImageviewItemClickListener implements View.OnClickListener {
		private String imgUri = null;
		private Button button = null;

		public OnImageviewItemClickListener(String imgUri, Button button) {
			this.imgUri = imgUri;
			this.button = button;
		}

		@Override
		public void onClick(View view) {
			if (arrayList_selected.contains(imgUri)) {
				arrayList_selected.remove(imgUri);
				button.setBackgroundResource(R.drawable.addshop_checkbox_uncheck);
			} else {
				if (arrayList_selected.size() < request_counts) {
					arrayList_selected.add(imgUri);
					button.setBackgroundResource(R.drawable.addshop_checkbox_check);
				} else {
					Toast.makeText(LocalGalleryActivity.this, "最多只能选择9张图片",
							Toast.LENGTH_SHORT).show();
				}
			}
			if (arrayList_selected.size() > 0) {
				tvTopbarRight.setTextColor(getResources().getColorStateList(
						R.color.white));
				tvTopbarRight.setEnabled(true);
			} else {
				tvTopbarRight.setEnabled(false);
				tvTopbarRight.setTextColor(getResources().getColor(
						R.color.unclickable));
			}
		}
	}

	/**
	 * checkbox click
	 */
	private class OnItemCheckedChangeEvent implements
			CompoundButton.OnCheckedChangeListener {
		private String img_uri = null;

		public OnItemCheckedChangeEvent(String img_uri) {
			this.img_uri = img_uri;
		}

		/**
		 * Adds or removes by the checked flag without checking request_counts, then rebinds the
		 * grid so check drawables refresh.
		 */
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				arrayList_selected.add(img_uri);
			} else {
				arrayList_selected.remove(img_uri);
			}
			cgcAdapter.notifyDataSetChanged();
			if (arrayList_selected.size() > 0) {
				tvTopbarRight.setTextColor(getResources().getColorStateList(
						R.color.white));
				tvTopbarRight.setEnabled(true);
			} else {
				tvTopbarRight.setEnabled(false);
				tvTopbarRight.setTextColor(getResources().getColor(
						R.color.unclickable));
			}
		}
	}
	/**
	 * grid cursor数据适配器
	 */
	@SuppressLint("NewApi")
	private class CustomGridCursorAdapter extends CursorAdapter {
		public CustomGridCursorAdapter(Context context, Cursor c,
				boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			RelativeLayout rl_container = (RelativeLayout) view;
			ImageView imageView = (ImageView) rl_container.getChildAt(0);
			Button button = (Button) rl_container.getChildAt(1);
			// The cursor position is stored as the tag so onImageAsyncLoaded can find this cell
			// with findViewWithTag.
			rl_container.setTag(cursor.getPosition());
			final String image_uri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			SoftReference<Bitmap> softReference = imageAsyncLoader.getImage(image_uri);
			// The cached bitmap is used only if the soft reference still holds it and it has not
			// been recycled.
			if (null !=softReference && null !=softReference.get() &&!softReference.get().isRecycled()) {
				imageView.setImageBitmap(softReference.get());
			}else{
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_default_gray_60));
				// Loads are requested only when idle or touch-scrolling, not during a fling; the
				// fling's end in IDLE calls notifyDataSetChanged, which rebinds and requests the
				// visible cells.
				if(scrollState==SCROLL_STATE_IDLE||scrollState==SCROLL_STATE_TOUCH_SCROLL){
					imageAsyncLoader.loadImageOnScrollStateIDE(cursor.getPosition(), image_uri, grid_item_req_width, grid_item_req_height);
				}
			}
			if (arrayList_selected.contains(image_uri)) {
				button.setBackgroundResource(R.drawable.addshop_checkbox_check);
			} else {
				button.setBackgroundResource(R.drawable.addshop_checkbox_uncheck);
			}
			// New listeners are attached on every bind because recycled cells change which image
			// they show.
			button.setOnClickListener(new OnItemClickListener(image_uri));
			imageView.setOnClickListener(new OnImageviewItemClickListener(
					image_uri, button));
		}

		// 绘制item布局
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Item布局包含ImageView 和 Button
			RelativeLayout relativeLayout = new RelativeLayout(context);
			// The ids 0, 1 and 2 are set by hand; onImageAsyncLoaded finds the ImageView by id 1,
			// while bindView reaches children by index 0 and 1.
			relativeLayout.setId(0);
			AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(grid_item_req_width,
					grid_item_req_height);
			relativeLayout.setLayoutParams(layoutParams1);
			// ImageView
			ImageView imageView = new ImageView(context);
			imageView.setId(1);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams layoutParams_imageview = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			int checkbox_padding_width = (int) (density * 24);
			int checkbox_padding_height = (int) (density * 24);
			RelativeLayout.LayoutParams layoutParams_checkbox = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams_checkbox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			int button_width = (int) (density * 20);
			int button_height = (int) (density * 20);
			// The button shows only its background drawable, a 20 dp check mark in the top-right
			// corner of the cell, set in bindView.
			Button button = new Button(context);
			button.setId(2);
			button.setBackgroundResource(0);
			RelativeLayout.LayoutParams layoutParams_button = new RelativeLayout.LayoutParams(
					button_width, button_height);
			layoutParams_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			// 加入布局
			relativeLayout.addView(imageView, layoutParams_imageview);
			relativeLayout
					.addView(button, layoutParams_button);
			return relativeLayout;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisiblePosition = firstVisibleItem;
		// Stored as first plus count, e.g. first 6 with 9 visible gives 15.
		this.lastVisiblePosition = firstVisibleItem + visibleItemCount;
		imageAsyncLoader.setFirstVisiblePosition(this.firstVisiblePosition);
		imageAsyncLoader.setLastVisiblePosition(this.lastVisiblePosition);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change ends the just-set-adapter phase for good.
		this.isFirstJustSetAdapter = false;
		imageAsyncLoader.setFirstJustSetAdapter(this.isFirstJustSetAdapter);
		this.scrollState = scrollState;
		// Rebinding when scrolling stops makes bindView request images for cells passed over
		// during a fling.
		if(scrollState == SCROLL_STATE_IDLE){
			cgcAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onImageAsyncLoaded(int position, String uri) {
		// Before the first scroll, any finished position is applied; afterwards only when idle and
		// the position is inside the grid's visible range.
		if(isFirstJustSetAdapter||(scrollState == SCROLL_STATE_IDLE&&position>=gridView.getFirstVisiblePosition()&&position<=gridView.getLastVisiblePosition())){
			RelativeLayout rl_container = (RelativeLayout) gridView.findViewWithTag(position);
			// No attached cell carries this position tag, so there is nothing to update.
			if (rl_container == null) return;
			ImageView imageView = (ImageView) rl_container.findViewById(1);
			SoftReference<Bitmap> softReference = imageAsyncLoader.getImage(uri);
			if(null !=softReference && null !=softReference.get() &&!softReference.get().isRecycled()){
				imageView.setImageBitmap(softReference.get());
			}else{
				// Unlike bindView, the placeholder goes on the background here, not the image
				// drawable.
				imageView.setBackgroundResource(R.drawable.image_default_gray_60);
			}
		}
	}
}
