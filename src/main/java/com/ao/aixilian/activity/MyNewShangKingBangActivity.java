/*
 * Shows the current user's bonus-ranking figures as text views and progress bars, using data
 * fetched from the server each time the screen starts. onStart shows a spinner and calls
 * getShangJinRate with the stored customer id. Its Volley callback copies the parsed
 * ShangJinRankRes into fields and then fills the views. needAmount decides which of two layouts is
 * shown. The fields keep their defaults or previous values wherever the response leaves a value
 * null, so a later start can reuse them. Tapping back closes the screen, and tapping the recommend
 * label opens MyRecommendActivity.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.ShangJinRankRes;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MyNewShangKingBangActivity extends Activity implements
		View.OnClickListener {
	private final static String TAG = "MyNewShangKingBangActivity";
	private TextView mTextViewMyRecommend, mTextViewGaiLv, mTextViewImageBack,
			mTextViewRecommendTai, mTextViewDang,
			mTextViewquanyuandachengjine, mTextViewquanyuandachengtaishu,
			mTextViewfirsttuijianrenshu, mTextViewdangqiankongdangrenshu,
			mTextViewdangqiandangweidiyimingtuijiantaishu,
			mTextViewdangqiandangweilasttuijiantaishu, mTextViewjulijiangchi;
	private ProgressDialog waitingDialog_;
	/**
	 * An empty location is shown as "--" rather than as a blank label.
	 */
	private String location = "";
	private String firstAmountjson;
	/**
	 * The success path overwrites these values. Only currentDangTaiNumber,
	 * currentdanglessPersonnum and needAmount keep their previous or default value when the
	 * response field is null.
	 */
	private String allAmount = "5000";
	private String allMoney = "5000";
	private String currentDangNum = "50";
	private String currentDangTaiNumber = "1";// 当前区间多少台为一等奖
	private String lastAmount;
	private String needAmount = "";
	private String getPriceGaiLv = "0", tuijiantaishu = "0", totalmoney = "0",
			totalnumber = "0", firstrecommendnumber = "0",
			currentdanglessPersonnum = "0",
			currentdangfirstrecommendnum = "0",
			currentdanglastrecommendnum = "0";
	private ProgressBar mProgressBarAllMemberMoney, mProgressBarAllMemberNumber,
			mProgressBarAllFirstRecommd, mProgressBarCurrentBlnNumber,
			mProgressBarCurrentFirstRecommNumber,
			mProgressBarCurrentLastRecommNumber, mProgressBarDistanceCityNum;
	private LinearLayout mLinearLayoutInCity;
	private RelativeLayout mRelativeLayoutNotInCity;
	/**
	 * Groups thousands for the two totals, e.g. 1234567 becomes "1,234,567". It is built in
	 * onCreate, which runs before onStart starts the request whose callback uses it.
	 */
	DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mynewshangjinbang);
		initView();
		initListener();
		df = new DecimalFormat("#,###");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the figures are refetched and redrawn
		// each time, not only once.
		showDialog();
		getShangJinRate(AHttpUtils.getCustemId(this));
	}

	private void initView() {
		mTextViewMyRecommend = (TextView) findViewById(R.id.tv_mysuggest);
		mTextViewGaiLv = (TextView) findViewById(R.id.tv_prizeper);
		mTextViewImageBack = (TextView) findViewById(R.id.tv_back);
		mTextViewRecommendTai = (TextView) findViewById(R.id.tv_taishu);
		mTextViewDang = (TextView) findViewById(R.id.tv_dang);
		mTextViewquanyuandachengjine = (TextView) findViewById(R.id.tv_totalmoney);
		mTextViewquanyuandachengtaishu = (TextView) findViewById(R.id.tv_totaltaishu);
		mTextViewfirsttuijianrenshu = (TextView) findViewById(R.id.tv_totalfirsttaishu);
		mTextViewdangqiankongdangrenshu = (TextView) findViewById(R.id.tv_kongquenumber);
		mTextViewdangqiandangweidiyimingtuijiantaishu = (TextView) findViewById(R.id.tv_dangqiandangweifirst_tai);
		mTextViewdangqiandangweilasttuijiantaishu = (TextView) findViewById(R.id.tv_dangqiandangweilast_tai);
		mTextViewjulijiangchi = (TextView) findViewById(R.id.tv_julijiangchi_tai);

		mLinearLayoutInCity = (LinearLayout) findViewById(R.id.ll_inprizecity);
		mRelativeLayoutNotInCity = (RelativeLayout) findViewById(R.id.rl_not_incity);

		mProgressBarAllMemberMoney = (ProgressBar) findViewById(R.id.pb_allmemberdacheng);
		mProgressBarAllMemberNumber = (ProgressBar) findViewById(R.id.pb_all_member_tai);
		mProgressBarAllFirstRecommd = (ProgressBar) findViewById(R.id.pb_firstrecommend_tai);
		mProgressBarCurrentBlnNumber = (ProgressBar) findViewById(R.id.pb_dangqiankongque_renshu);
		mProgressBarCurrentFirstRecommNumber = (ProgressBar) findViewById(R.id.pb_dangqiandangweifirst_tai);
		mProgressBarCurrentLastRecommNumber = (ProgressBar) findViewById(R.id.pb_dangqiandangweilast_tai);
		mProgressBarDistanceCityNum = (ProgressBar) findViewById(R.id.pb_julijiangchi);

	}

	private void initListener() {
		mTextViewImageBack.setOnClickListener(this);
		mTextViewMyRecommend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_mysuggest:
			Intent intent = new Intent(this, MyRecommendActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showDialog() {
		// The dialog is built once and reused on later starts. Because it is cancelable, the user
		// can dismiss the spinner, but that has no effect on the request in flight.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(
					R.string.progressing));
		}
		waitingDialog_.show();
	}

	/**
	 * 关闭Dialog
	 */
	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	/**
	 * 获取奖金和当前奖金信息
	 * 
	 * @param CustomId
	 */
	private void getShangJinRate(String CustomId) {
		// The action path is passed through AHttpUtils.Encrypt and sent as the sig_in parameter.
		// The request URL itself comes from VolleyHttpPath.getShangJinRanking().
		String sig_in = "/ODM/shangjinInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "ShangJinRate response :" + response);
				ShangJinRankRes res = AHttpUtils.getShangJinRank(response);
				// Only an isSuccess of "yes" updates the screen. Any other value just closes the
				// spinner and leaves the previous figures visible.
				if (res.getIsSuccess().equals("yes")) {
					dissmissDialog();
					location = res.getLocation();
					tuijiantaishu = res.getMyAmount();
					getPriceGaiLv = res.getGailv();
					totalmoney = res.getTotalMoney();
					totalnumber = res.getTotalAmount();
					currentDangNum = res.getCurrentDangNum();
					// These null checks keep the defaults, e.g. the tier prize count stays "1"
					// when the server omits it.
					if (res.getCurrentDangTaiNum() != null) {
						currentDangTaiNumber = res.getCurrentDangTaiNum();
					}
					if (res.getKongYuNum() != null) {
						currentdanglessPersonnum = res.getKongYuNum();
					}
					currentdangfirstrecommendnum = res.getFirstAmountjson();
					currentdanglastrecommendnum = res.getLastAmount();
					firstrecommendnumber = res.getTopAmount();
					allMoney = res.getAllMoney();
					allAmount = res.getAllAmount();
					mTextViewGaiLv.setText(getPriceGaiLv);
					mTextViewRecommendTai.setText(tuijiantaishu);
					if ("".equals(location)) {
						mTextViewDang.setText("--");
					} else {
						mTextViewDang.setText(location);
					}
					// Long.valueOf parses the totals before formatting. Text that is not numeric
					// throws NumberFormatException inside the callback.
					mTextViewquanyuandachengjine.setText(df.format(Long
							.valueOf(totalmoney)));
					mTextViewquanyuandachengtaishu.setText(df.format(Long
							.valueOf(totalnumber)));
					mTextViewfirsttuijianrenshu.setText(firstrecommendnumber);
					// Raw server values become the bar's max and progress. For example, totalmoney
					// "1200" with allMoney "5000" draws 1200 of 5000.
					SetAllMemberComMoneyProgress(totalmoney, allMoney);
					SetAllMemberComNumberProgress(totalnumber, allAmount);
					// The first-recommendation count is measured against the all-member total
					// count, not against allAmount.
					SetTotalFirstMemberRecomNumberProgress(
							firstrecommendnumber, totalnumber);
					// needAmount is a field, so a non-blank value from an earlier response stays
					// in effect when a later response omits it.
					if (res.getNeedAmount() != null) {
						needAmount = res.getNeedAmount();
					}
					// A non-blank needAmount hides the per-tier layout and shows only that amount.
					// A blank one shows the per-tier counts and their three bars.
					if (!"".equals(needAmount.trim())) {
						mLinearLayoutInCity.setVisibility(View.GONE);
						mRelativeLayoutNotInCity.setVisibility(View.VISIBLE);
						mTextViewjulijiangchi.setText(needAmount);
					} else {
						mLinearLayoutInCity.setVisibility(View.VISIBLE);
						mRelativeLayoutNotInCity.setVisibility(View.GONE);
						mTextViewdangqiankongdangrenshu
								.setText(currentdanglessPersonnum);
						mTextViewdangqiandangweidiyimingtuijiantaishu
								.setText(currentdangfirstrecommendnum);
						mTextViewdangqiandangweilasttuijiantaishu
								.setText(currentdanglastrecommendnum);
						SetCurrentDangLessProgress(currentdanglessPersonnum,
								currentDangNum);
						// The first and last bars both use currentDangTaiNumber as their max.
						SetCurrentDangFirstProgress(
								currentdangfirstrecommendnum,
								currentDangTaiNumber);
						SetCurrentDangLastProgress(currentdanglastrecommendnum,
								currentDangTaiNumber);
					}
				} else {
					dissmissDialog();
				}
			}

			@Override
			public void reqError(String error) {
				// A network error only closes the spinner and logs, leaving earlier values on
				// screen.
				dissmissDialog();
				Log.e(TAG, "error=" + error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		Log.e(TAG, "=======CustomId" + CustomId);
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getShangJinRanking(),
				map, volley);
	}

	/**
	 * 设置(全体会员本期的总业绩额)的完成度
	 * 
	 * @param complete
	 * @param total
	 */
	private void SetAllMemberComMoneyProgress(String complete, String total) {
		// Nothing changes if either value is empty. setMax runs before setProgress because
		// ProgressBar clamps progress to the current max, so an old smaller max would cut the new
		// value. Integer.valueOf is used here, so values outside int range throw, even though the
		// text views parse with Long.
		if (!"".equals(complete) && !"".equals(total)) {
			mProgressBarAllMemberMoney.setMax(Integer.valueOf(total));
			mProgressBarAllMemberMoney.setProgress(Integer.valueOf(complete));
		}
	}

	/**
	 * 设置(全体会员本期的总推荐台数)的完成度
	 * 
	 * @param complete
	 * @param total
	 */
	private void SetAllMemberComNumberProgress(String complete, String total) {
		if (!"".equals(complete) && !"".equals(total)) {
			mProgressBarAllMemberNumber.setMax(Integer.valueOf(total));
			mProgressBarAllMemberNumber.setProgress(Integer.valueOf(complete));
		}
	}

	/**
	 * 设置全体会员的直推台数
	 * 
	 * @param complete
	 * @param total
	 */
	private void SetTotalFirstMemberRecomNumberProgress(String complete,
			String total) {
		if (!"".equals(complete) && !"".equals(total)) {
			mProgressBarAllFirstRecommd.setMax(Integer.valueOf(total));
			mProgressBarAllFirstRecommd.setProgress(Integer.valueOf(complete));
		}
	}

	/**
	 * 设置当前大区还差几台
	 */
	private void SetNotInCityProgress(String complete, String total) {
		// Follows the same empty-guard and max-then-progress order as the other bar setters, using
		// the distance bar.
		if (!"".equals(complete) && !"".equals(total)) {
			mProgressBarDistanceCityNum.setMax(Integer.valueOf(total));
			mProgressBarDistanceCityNum.setProgress(Integer.valueOf(complete));
		}
	}

	/**
	 * 设置当前档位已占人数进度(总数减去空缺人数)
	 */

	private void SetCurrentDangLessProgress(String less, String total) {
		// Progress is total minus less. For example, total "50" with less "12" fills 38 of 50.
		if (!"".equals(less) && !"".equals(total)) {
			mProgressBarCurrentBlnNumber.setMax(Integer.valueOf(total));
			mProgressBarCurrentBlnNumber.setProgress(Integer.valueOf(total)
					- Integer.valueOf(less));
		}
	}

	/**
	 * 设置当前大区当前一等奖进度
	 * 
	 * @param complete
	 * @param total
	 */
	private void SetCurrentDangFirstProgress(String complete, String total) {
		// The max comes from the caller. onSuccess passes currentDangTaiNumber, which defaults to
		// "1".
		if (!"".equals(complete) && !"".equals(total)) {
			mProgressBarCurrentFirstRecommNumber.setMax(Integer.valueOf(total));
			mProgressBarCurrentFirstRecommNumber.setProgress(Integer
					.valueOf(complete));
		}
	}

	/**
	 * 设置当前大区目前已推荐多少台为二等奖的进度
	 * 
	 * @param complete
	 * @param total
	 */
	private void SetCurrentDangLastProgress(String complete, String total) {
		if (!"".equals(complete) && !"".equals(total)) {
			mProgressBarCurrentLastRecommNumber.setMax(Integer.valueOf(total));
			mProgressBarCurrentLastRecommNumber.setProgress(Integer
					.valueOf(complete));
		}
	}

}
