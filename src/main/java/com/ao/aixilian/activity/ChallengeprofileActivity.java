/*
 * Lets the user join a 7-day or 28-day challenge and choose one of three time slots. The intent
 * extra "flag" picks the challenge content, and "cent" supplies the reward amount. Tapping a slot
 * stores 1, 2 or 3 in time and highlights that slot. Start refuses to continue while time is still
 * -1. Otherwise it sends the create-challenge request, and on a "yes" reply opens
 * SevenDayTActivity or TwentyEightDayTActivity with the day flag, the slot and the returned
 * challenge id, then closes this screen.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.CreateTaskRes;
import com.ao.utils.Util;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.Map;

/** 参与挑战 界面*/
public class ChallengeprofileActivity extends Activity implements OnClickListener{
    private ImageView mImageView,mImageViewLeftBack;
    private TextView mTextViewTitle,mTextViewTopTip,mTextViewMiddleTip,mTextViewWei,mTextViewWhichDay,mTextViewWashMoney;
    private TextView mTextViewDetail,mTextViewshang,mTextViewzhong,mTextViewwan,mTextViewStart;
    private String mFlag;
    /**
     * -1 means no slot has been chosen yet; the start button checks for it before anything is
     * sent.
     */
    private int time=-1;
    private String cent = "";
    private String index = "";
    private static String TAG = "ChallengeprofileActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ll_challengle);
		// getIntentData has to run before SetView, which reads mFlag and cent.
		getIntentData();
		initView();
		Listener();
		SetView();
	}

	/** 
	 * 1、如果是7天的挑战，则显示7天的挑战内容；
	 * 2、如果是28天的挑战，则显示28天的挑战内容
	 */
	private void SetView() {
		// Only "7" selects the 7-day content; every other flag value gets the 28-day texts and
		// image.
		if(mFlag.equals("7")){
			mTextViewTopTip.setText(getResources().getString(R.string.seven_task_tip));
			mImageView.setBackgroundResource(R.drawable.task7);
			mTextViewMiddleTip.setText(R.string.seven_task);
			mTextViewWhichDay.setText("7天");
        }else{
			mTextViewTopTip.setText(getResources().getString(R.string.seveneight_task_tip));
			mImageView.setBackgroundResource(R.drawable.task28);
			mTextViewMiddleTip.setText(R.string.twoeight_task);
			mTextViewWhichDay.setText("28天");
		}
        // The reward line is only filled in when cent is not blank, e.g. cent "50" shows "50洗脸币".
        if(!"".equals(cent.trim())){
            mTextViewWashMoney.setText(cent+"洗脸币");
        }
	}
	
	private void getIntentData(){
		mFlag = getIntent().getStringExtra("flag");
        cent = getIntent().getStringExtra("cent");
	}
	private void initView(){
		mTextViewTitle = (TextView)findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.challenge_profile));
		mImageViewLeftBack = (ImageView)findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
        mTextViewTopTip = (TextView)findViewById(R.id.tv_tip1);
        mImageView = (ImageView)findViewById(R.id.iv_logo);
        mTextViewMiddleTip = (TextView)findViewById(R.id.tv_tip2);
        mTextViewWei = (TextView)findViewById(R.id.tv_hmp);
        mTextViewWhichDay =(TextView)findViewById(R.id.tv_whichday);
        mTextViewWashMoney = (TextView)findViewById(R.id.tv_washmoney);
        mTextViewDetail = (TextView)findViewById(R.id.tv_detail);
        // Setting the paint flag underlines the detail text.
        mTextViewDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextViewshang = (TextView)findViewById(R.id.sel_mor);
        mTextViewzhong =(TextView)findViewById(R.id.sel_aft);
        mTextViewwan = (TextView)findViewById(R.id.sel_mon);
        mTextViewStart = (TextView)findViewById(R.id.start);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the spinner from staying attached to a window that is being
        // destroyed.
        dissmissDialog();
    }
	private void Listener(){
		mImageViewLeftBack.setOnClickListener(this);
		mTextViewDetail.setOnClickListener(this);
		mTextViewshang.setOnClickListener(this);
		mTextViewzhong.setOnClickListener(this);
		mTextViewwan.setOnClickListener(this);
		mTextViewStart.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail:
            //跳转至查看详情界面
            Intent intent = new Intent(ChallengeprofileActivity.this,DetailRegularActivity.class);
            intent.putExtra("flag", mFlag);
            startActivity(intent);
			break;
		case R.id.header_left:
            ChallengeprofileActivity.this.finish();
			break;
		case R.id.sel_mor:
			time = 1;
			SelectTime(time);
			break;
		case R.id.sel_aft:
			time = 2;
			SelectTime(time);
			break;
		case R.id.sel_mon:
			time = 3;
			SelectTime(time);
			break;
		case R.id.start:
			//时间提交
            if(time ==-1){
                MyToast.showToast(ChallengeprofileActivity.this, R.string.challegeprofile_tip, 2000);
            }else{//已选择挑战时间
                // The action path is passed through Util.encodeMD5; if that throws, the stack
                // trace is printed and the unchanged path string is sent as sig_in.
                String sig_in = "/ODM/addChallenge.action";
                try {
                    sig_in = Util.encodeMD5(sig_in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDialog();
                // time+"" turns the slot into text, e.g. 2 becomes "2".
                CreateTask(sig_in, AHttpUtils.getCustemId(ChallengeprofileActivity.this), time+"", mFlag);
            }
			break;
		}
	}
	
	/** 选择时间 */
	private void SelectTime(int time){
		// Each case sets the chosen slot's "on" drawable and resets the other two, e.g. time 2
		// highlights only the middle slot.
		switch (time) {
		case 1:
			mTextViewshang.setBackgroundResource(R.drawable.shangwuon);
			mTextViewzhong.setBackgroundResource(R.drawable.xiawu);
			mTextViewwan.setBackgroundResource(R.drawable.wanshang);
			break;
		case 2:
			mTextViewshang.setBackgroundResource(R.drawable.shangwu);
			mTextViewzhong.setBackgroundResource(R.drawable.xiawuon);
			mTextViewwan.setBackgroundResource(R.drawable.wanshang);
			break;
		case 3:
			mTextViewshang.setBackgroundResource(R.drawable.shangwu);
			mTextViewzhong.setBackgroundResource(R.drawable.xiawu);
			mTextViewwan.setBackgroundResource(R.drawable.wanshangon);
			break;
		}
	}
	/**创建洗脸任务 */
	private void CreateTask(String Sign_in,String CustomId,String challenge_time,String challenge_type) {
		VolleyHandler<String> volley = new VolleyHandler<String>(){
			@Override
			public void reqSuccess(String result) {
				Log.e(TAG, " CreateTask response="+result);
				dissmissDialog();
				CreateTaskRes createtask = AHttpUtils.getCreateTask(result);
				// A null parse result produces no toast; the spinner has already been dismissed
				// above.
				if(createtask!=null){
					if(createtask.getIsSuccess().equals("yes")){//任务创建成功
                        dissmissDialog();
						// Navigation happens only for "7" or "28"; any other flag leaves the user
						// on this screen after a successful reply.
						if(mFlag.equals("7")){
							MyToast.showToast(ChallengeprofileActivity.this, R.string.create_tasksuccess, 2000);
							Intent mIntent = new Intent(ChallengeprofileActivity.this, SevenDayTActivity.class);
							mIntent.putExtra("day", mFlag);
							// "w" carries the chosen slot as an int, 1 to 3.
							mIntent.putExtra("w", time);
							mIntent.putExtra("challenge_id", createtask.getChallenge_id());
							startActivity(mIntent);
                            ChallengeprofileActivity.this.finish();
						}else if(mFlag.equals("28")){	
							MyToast.showToast(ChallengeprofileActivity.this, R.string.create_tasksuccess28, 2000);
							Intent mIntent = new Intent(ChallengeprofileActivity.this,TwentyEightDayTActivity.class);
							mIntent.putExtra("day", mFlag);
							mIntent.putExtra("w", time);
							mIntent.putExtra("challenge_id", createtask.getChallenge_id());
							startActivity(mIntent);
                            ChallengeprofileActivity.this.finish();
						}
                    }else{//任务创建失败
                        dissmissDialog();
						if(mFlag.equals("7")){
							MyToast.showToast(ChallengeprofileActivity.this, R.string.create_task_error_reason, 2000);
						}else{
							MyToast.showToast(ChallengeprofileActivity.this, R.string.create_task_error_reason, 2000);
						}
                    }
                }
            }
			
			@Override
			public void reqError(String error) {
                // A network error only closes the spinner and logs; the user sees no toast.
                dissmissDialog();
                Log.e(TAG, "CreateTask error="+error);
			}
		};
		
		Map<String, String> map = new HashMap<String, String>();
		Log.e(TAG, "CustomId="+CustomId);
		map.put("customer_id", CustomId);
		map.put("sig_in", Sign_in);
		// challenge_time is taken from the time field, i.e. the slot most recently tapped.
		map.put("challenge_time", String.valueOf(time));
		// The app's flag is mapped to the server's type code: "7" becomes "1" and "28" becomes
		// "2"; any other flag sends no challenge_type.
		if(challenge_type.equals("7")){
			map.put("challenge_type", "1");
		}else if(challenge_type.equals("28")){
			map.put("challenge_type", "2");
		}
		VolleyHttpRequest.String_request(VolleyHttpPath.CreateTask(), map, volley);
	}
    /**
     * Created lazily on the first start and reused afterwards; it is also dismissed in onDestroy.
     */
    private ProgressDialog waitingDialog_;

    private void showDialog() {
        if (waitingDialog_ == null) {
            waitingDialog_ = new ProgressDialog(ChallengeprofileActivity.this);
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);
            waitingDialog_.setCancelable(true);
            waitingDialog_.setMessage(getResources().getString(
                    R.string.progressing));
        }
        waitingDialog_.show();
    }
    private void dissmissDialog() {
        if (waitingDialog_ != null)
            waitingDialog_.dismiss();
    }
}
