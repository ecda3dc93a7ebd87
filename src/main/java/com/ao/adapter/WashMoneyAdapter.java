/*
 * Lists gifts that can be exchanged for coins and sends the exchange request when a row's button
 * is tapped. A tap shows a spinner dialog and posts the customer id, the processed action path and
 * the gift id through Volley. The reply hides the dialog and tells the user the outcome. On
 * success the adapter calls back into MyWashMoneyActivity to lower the coin balance and raise the
 * code count, so it must be created with that activity as its context.
 */
package com.ao.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.aixilian.activity.MyWashMoneyActivity;
import com.ao.entity.GiftDatas;
import com.ao.entity.OneKeyRes;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的洗脸币-礼品列表adapter(一键兑换)
 */
public class WashMoneyAdapter extends BaseAdapter {
	private static final String TAG = "WashMoneyAdapter";
	private List<GiftDatas> lists;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private MyWashMoneyActivity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Created on the first exchange and reused afterwards, so repeated taps show the same dialog
	 * instead of building new ones.
	 */
	private ProgressDialog waitingDialog_;

	public WashMoneyAdapter(Context context, List<GiftDatas> lists) {
		mContext = context;
		this.lists = lists;
		// Throws ClassCastException for any other context, which ties this adapter to
		// MyWashMoneyActivity.
		activity = (MyWashMoneyActivity) context;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mywashmoneygift)
				.showImageForEmptyUri(R.drawable.mywashmoneygift)
				.showImageOnFail(R.drawable.mywashmoneygift).cacheInMemory(true)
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
					R.layout.activity_mywash_money_item, null);
			holder.iv_money = (ImageView) convertView.findViewById(R.id.iv_money);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_button = (TextView) convertView
					.findViewById(R.id.tv_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GiftDatas gift = lists.get(position);
		imageLoader.displayImage(gift.getGift_img(), holder.iv_money, options);
		holder.tv_name.setText(gift.getGift_name());
		holder.tv_content.setText(gift.getGift_desc());
		holder.tv_money.setText(gift.getCent() + "洗脸币");
		// The listener is replaced on every bind and captures this row's gift, so a recycled row
		// never exchanges the gift it showed earlier. The dialog is shown before the request is
		// queued, so it stays up while the reply is pending.
		holder.tv_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
				OneKeyExchange(gift);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_money;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_money;
		private TextView tv_button;
	}

	/**
	 * 一键兑换:成功后扣减洗脸币、兑换码个数加一并显示兑换码
	 */
	private void OneKeyExchange(final GiftDatas gift) {
		String sig_in = "/ODM/exchangeGift.action";
		// The plain action path is run through AHttpUtils.Encrypt and then sent as the sig_in
		// parameter together with the customer id and the gift id.
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "OneKeyExchange response :" + response);
				dissmissDialog();
				OneKeyRes res = AHttpUtils.getOneKeyExchange(response);
				// Only an isSuccess value of "yes" counts as success. The gift's price string is
				// passed to changeCent, and the literal "1" is passed to changeConut.
				if ("yes".equals(res.getIsSuccess())) {
					activity.changeCent(gift.getCent());
					activity.changeConut("1");
					MyToast.showToast(mContext, "兑换成功,兑换码:" + res.getGift_code(),
							3000);
				} else {
					String error = res.getError();
					// A null or empty error from the server falls back to a generic failure
					// message.
					MyToast.showToast(mContext, error == null || "".equals(error)
							? "兑换失败" : error, 2000);
				}
			}

			@Override
			public void reqError(String error) {
				// Failed requests also dismiss the dialog first, so it does not stay on screen
				// after an error.
				dissmissDialog();
				Log.i(TAG, "error is" + error);
				MyToast.showToast(mContext, "兑换失败", 2000);
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(mContext));
		map.put("sig_in", sig_in);
		map.put("gift_id", gift.getGift_id());
		VolleyHttpRequest.String_request(VolleyHttpPath.getOneKeyExchange(),
				map, volley);
	}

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
}
