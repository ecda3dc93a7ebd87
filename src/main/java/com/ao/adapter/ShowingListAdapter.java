/*
 * Binds a list of shared posts to feed rows. Each row shows the author's avatar and name, a
 * relative timestamp, a category tag chosen from the community id, the post text, up to nine
 * thumbnails in a nested grid, and comment and like counters. Row views are reused through a
 * ViewHolder stored as the view's tag, so every binding step must overwrite or clear whatever a
 * previous item left behind. Tapping a thumbnail opens a pager over that post's images, and
 * tapping comment opens the comment screen. Tapping like flips the item's like flag and count
 * locally, then SendLike posts the change while a shared progress dialog spins.
 */
package com.ao.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.aixilian.activity.CommentActivity;
import com.ao.entity.ShowingList;
import com.ao.showing.ImagePagerActivity;
import com.ao.utils.DateUtils;
import com.ao.utils.NetUtil;
import com.ao.view.MyToast;
import com.ao.view.RoundImageView;
import com.ao.view.UnscrollableGridView;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowingListAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "ShowingListAdapter";
	/**
	 * Reassigned on every getView call to the grid adapter of the row being bound. Each grid keeps
	 * its own instance, so this field only holds the most recent one.
	 */
	CustomGridAdapter customGridAdapter;
	private List<ShowingList> lists;
	Context mcontext;
	private LayoutInflater layoutInflater;
	private String liked;
	/**
	 * Created lazily by showDialog and reused for every like request, across all rows.
	 */
	private ProgressDialog waitingDialog_;

	public ShowingListAdapter(Context context, List<ShowingList> datas) {
		// Keeps the caller's list object, so the like flag and count written into items by the
		// click handler are seen by whoever else holds that list.
		this.lists = datas;
		layoutInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built here, but it is replaced by the tagged one when convertView is
		// recycled, so only freshly inflated rows use it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_showingachivement_item, null);
			holder.roundimageview = (RoundImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.girdview = (UnscrollableGridView) convertView
					.findViewById(R.id.grid_view);
			holder.tv_dianping = (TextView) convertView
					.findViewById(R.id.tv_pinglun);
			holder.tv_dianpingnum = (TextView) convertView
					.findViewById(R.id.tv_pinglunnum);
			holder.tv_dianzan = (TextView) convertView
					.findViewById(R.id.tv_dianzan);
			holder.tv_dianzannum = (TextView) convertView
					.findViewById(R.id.tv_dianzannum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cast to ArrayList so the list can go into the Intent extra below. The same list feeds
		// both the grid and the pager, so grid cell i maps to image i.
		final ArrayList<String> pictures = (ArrayList<String>) lists.get(position).getShare_img();
		// The grid gets a new adapter in both branches, even when the list is empty, so a recycled
		// row never shows the previous post's images. With no images the grid is also hidden.
		if (pictures.size() > 0) {

			customGridAdapter = new CustomGridAdapter(pictures);
			holder.girdview.setAdapter(customGridAdapter);
			holder.girdview.setVisibility(View.VISIBLE);
		} else {
			holder.girdview.setVisibility(View.GONE);
			customGridAdapter = new CustomGridAdapter(pictures);
			holder.girdview.setAdapter(customGridAdapter);
		}
		// A null or empty avatar URL skips Picasso and sets the default avatar directly. Otherwise
		// the default avatar is shown while loading and on failure.
		if (!"".equals(lists.get(position).getHead_img())
				&& lists.get(position).getHead_img() != null) {
			Picasso.with(mcontext)
					.load(lists.get(position).getHead_img())
					.placeholder(
							mcontext.getResources().getDrawable(
									R.drawable.aotouxiang))
					.error(mcontext.getResources().getDrawable(
							R.drawable.aotouxiang))
					.into(holder.roundimageview);
		} else {
			holder.roundimageview.setImageDrawable(mcontext.getResources()
					.getDrawable(R.drawable.aotouxiang));
		}
		holder.tv_dianpingnum.setText(lists.get(position).getShare_comment());
		holder.tv_dianzannum.setText(lists.get(position).getShare_like());

		// Content that is only whitespace is shown as an empty string.
		if (!"".equals(lists.get(position).getShare_content().trim())) {
			holder.tv_content.setText(lists.get(position).getShare_content());
		} else {
			holder.tv_content.setText("");
		}
		// A missing or blank nickname falls back to a fixed anonymous-user label.
		if (lists.get(position).getNick_name() != null
				&& !"".equals(lists.get(position).getNick_name().trim())) {
			holder.tv_name.setText(lists.get(position).getNick_name());
		} else {
			holder.tv_name.setText("匿名用户");
		}
		// The callback's position is the thumbnail index within the grid and shadows the row
		// position. It is passed as the starting page, together with the full URL list.
		holder.girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShowingListAdapter.this.mcontext,
						ImagePagerActivity.class);
				intent.putExtra("image_urls", pictures);
				intent.putExtra("image_index", position);
				ShowingListAdapter.this.mcontext.startActivity(intent);

			}

		});
		String time = whichTime(lists.get(position).getCreate_date());
		holder.tv_time.setText(time);
		holder.tv_dianpingnum.setText(lists.get(position).getShare_comment());
		holder.tv_dianzannum.setText(lists.get(position).getShare_like());
		// The tag, like icon and click listeners are set up only when the post has a community id.
		// Otherwise the else branch clears them, so a recycled row carries no stale tag or
		// listener.
		if (!"".equals(lists.get(position).getCommunity_id())
				&& lists.get(position).getCommunity_id() != null) {
			try {
				// Ids 10, 20, 30, 40 and 50 each select a tag background; for example, "30" picks
				// tagshaixilianshui. Any other number leaves the background as it was. A
				// non-numeric id throws NumberFormatException, which is caught and printed.
				switch (Integer
						.valueOf(lists.get(position).getCommunity_id())) {
				case 10:
					holder.tv_tag.setBackgroundDrawable(mcontext.getResources()
							.getDrawable(R.drawable.tagjifubaogao));
					break;
				case 20:
					holder.tv_tag.setBackgroundDrawable(mcontext.getResources()
							.getDrawable(R.drawable.tagshaizhuangji));
					break;
				case 30:
					holder.tv_tag.setBackgroundDrawable(mcontext.getResources()
							.getDrawable(R.drawable.tagshaixilianshui));
					break;
				case 40:
					holder.tv_tag.setBackgroundDrawable(mcontext.getResources()
							.getDrawable(R.drawable.tagkongpinji));
					break;
				case 50:
					holder.tv_tag.setBackgroundDrawable(mcontext.getResources()
							.getDrawable(R.drawable.tagsuibianliaoliao));
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			// "1" shows the icon dianzan1 and "0" shows dianzan. Any other value leaves the icon
			// unchanged.
			if (lists.get(position).getLike().equals("1")) {
				holder.tv_dianzan.setBackgroundResource(R.drawable.dianzan1);
			} else if (lists.get(position).getLike().equals("0")) {
				holder.tv_dianzan.setBackgroundResource(R.drawable.dianzan);
			}
			// Captured as finals for the listeners below, so each listener reads the item and
			// counter TextView of the row bound here.
			final int itemPosition = position;
			// 评论
			final TextView textviewnum = holder.tv_dianzannum;
			holder.tv_dianping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, CommentActivity.class);
					intent.putExtra("share_id", lists.get(itemPosition)
							.getShare_id());
					mcontext.startActivity(intent);

				}
			});
			// 点赞/点踩
			holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "like position=" + itemPosition);
					if (!NetUtil.isNetworkAvailable(mcontext)) {
						// 没有网络的情况
						MyToast.showToast(mcontext, R.string.connection_diconnection, 2000);
					} else {
						// 网络可用
						showDialog();
						// The icon and count change before the server answers. With like "0" and
						// share_like "5", the row shows dianzan1 and "6"; with like "1" and
						// share_like "5", it shows dianzan and "4". share_like must parse as an
						// integer, or Integer.valueOf throws.
						if (lists.get(itemPosition).getLike().equals("0")) {
							v.setBackgroundResource(R.drawable.dianzan1);
							textviewnum.setText(Integer.valueOf(lists.get(
									itemPosition).getShare_like()) + 1 + "");
						} else if (lists.get(itemPosition).getLike().equals("1")) {
							v.setBackgroundResource(R.drawable.dianzan);
							textviewnum.setText(Integer.valueOf(lists.get(
									itemPosition).getShare_like()) - 1 + "");
						}
						// Stores the new state back into the item so a later rebind of this row
						// shows it. "0" becomes "1", and any other value becomes "0".
						lists.get(itemPosition).setLike(lists.get(itemPosition).getLike().equals("0") ? "1" : "0");
						lists.get(itemPosition).setShare_like(textviewnum.getText().toString());
						// Sent only after the local state is updated. The dialog shown above is
						// dismissed by either SendLike callback.
						SendLike(lists.get(itemPosition).getShare_id());
					}
				}
			});
		} else {
			holder.tv_tag.setBackgroundDrawable(null);
			holder.tv_dianzan.setBackgroundResource(R.drawable.dianzan);
			holder.tv_dianping.setOnClickListener(null);
			holder.tv_dianzan.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Treats createtime as epoch milliseconds and formats it with DateUtils.getTimestampString. A
	 * blank or whitespace-only string yields "", while other non-numeric text makes Long.valueOf
	 * throw.
	 */
	private String whichTime(String createtime) {
		String thistime = "";
		if (!"".equals(createtime.trim())) {

			Date date = new Date(Long.valueOf(createtime));
			thistime = DateUtils.getTimestampString(date);
		}
		return thistime;
	}

	private void showDialog() {
		// Built only once. Later calls show the same dialog again, so overlapping like requests
		// share one dialog and the first reply dismisses it.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(mcontext);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(mcontext.getResources().getString(
					R.string.progressing));
		}
		waitingDialog_.show();
	}

	private void dissmissDialog() {
		// Does nothing if showDialog has never run.
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	/**
	 * 点赞
	 * 
	 * @param like_id
	 */
	private void SendLike(String like_id) {
		String sig_in = "/ODM/likeInfo.action";

		// The action path goes through AHttpUtils.Encrypt and is sent as the sig_in form
		// parameter, not used as the request URL.
		sig_in = AHttpUtils.Encrypt(sig_in);
		// Both callbacks dismiss the dialog. The icon and count were already changed in the click
		// handler, so neither callback touches them.
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "SendLike response :" + response);
				dissmissDialog();
				String stats = AHttpUtils.getLikeInfo(response);
				if (stats.equals("yes")) {

				}
			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
			}

		};

		// The form carries the current customer id from AHttpUtils, a fixed like_type of "2" and
		// the post's share id as like_id. It is posted to the URL from
		// VolleyHttpPath.NoMoreAgree().
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("customer_id", AHttpUtils.getCustemId(mcontext));
		map.put("like_type", "2");
		map.put("like_id", like_id);
		VolleyHttpRequest.String_request(VolleyHttpPath.NoMoreAgree(), map,
				volley);

	}

	/**
	 * Feeds one post's image URLs to the thumbnail grid. It reads mcontext from the outer adapter,
	 * which is why it is an inner class rather than a static one.
	 */
	private class CustomGridAdapter extends BaseAdapter {
		private int req_height;
		private int req_width;
		private ArrayList<String> arrayList = null;
		private LayoutInflater inflater = null;

		public CustomGridAdapter(ArrayList<String> arrayList) {
			this.arrayList = arrayList;
			inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Shows at most nine cells: 4 URLs give 4 cells and 12 URLs give 9. The pager opened
			// on click still receives every URL.
			return arrayList.size() <= 9 ? arrayList.size() : 9;
		}

		@Override
		public Object getItem(int i) {
			return arrayList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHolde holde;
			if (null == view) {
				holde = new ViewHolde();
				view = inflater.inflate(R.layout.gridview_item_dynamic, null);
				holde.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
				view.setTag(holde);
			} else {
				holde = (ViewHolde) view.getTag();
			}
			// Null, empty and the literal string "null" are skipped without a load. Other URLs
			// show imgdefault while loading and on failure.
			if(arrayList.get(i) != null && !arrayList.get(i).equals("") && !arrayList.get(i).equals("null")){
				Picasso.with(mcontext)
				.load(arrayList.get(i))
				.placeholder(
						mcontext.getResources().getDrawable(
								R.drawable.imgdefault))
				.error(mcontext.getResources().getDrawable(
						R.drawable.imgdefault))
				.into(holde.ivPicture);
			}
			return view;
		}

		private class ViewHolde {
			private ImageView ivPicture = null;
		}
	};

	@Override
	public void onClick(View v) {
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		private RoundImageView roundimageview;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_tag;
		private TextView tv_content;
		private UnscrollableGridView girdview;
		private TextView tv_dianping;
		private TextView tv_dianpingnum;
		private TextView tv_dianzan;
		private TextView tv_dianzannum;
	}
}
