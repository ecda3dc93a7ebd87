/*
 * Shows the comments on one shared item in a pull-to-refresh list, loads them from the server a
 * page at a time, and lets the user reply to others or delete their own comments. onCreate reads
 * share_id from the intent and requests the first page. Each request builds a parameter map with
 * an encrypted action path and passes a VolleyHandler callback to VolleyHttpRequest. Success
 * callbacks parse the response, change AllList (the adapter's backing list) in place, and notify
 * the adapter. One shared ProgressDialog is shown before loads and sends and is dismissed in their
 * callbacks.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.adapter.CommentAdapter;
import com.ao.aixilian.R;
import com.ao.entity.CommentList;
import com.ao.entity.CommentRes;
import com.ao.entity.DeleteTaskRes;
import com.ao.entity.SaveCommentRes;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;

public class CommentActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener{

	private static final String TAG = "CommentActivity";
	
	private XListView mListView;
	private Handler mHandler;
	private CommentAdapter adapter;
	private ImageView mImageViewLeft;
	/**
	 * lists holds only the latest parsed page. AllList collects every page shown and is the list
	 * the adapter was built with, so it must be changed in place, never reassigned.
	 */
	private List<CommentList> lists,AllList;
	private TextView mTextViewCancel,mTextViewSend,mTextViewTitle;
	/**
	 * share_id starts empty, but getIntentData overwrites it with the intent extra, which is null
	 * if the caller did not supply one.
	 */
	private String comment,share_id="";
	private RelativeLayout mRelativeLayoutBottom;
	private EditText mEditTextInput;
	private ProgressDialog waitingDialog_;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		
		initView();
		
		// This must run before getCommentList so the first request carries the share id.
		getIntentData();
		
		mListView.setPullLoadEnable(true);
		
		// AllList must exist before onCreate returns because onResume reads its size.
		AllList=new ArrayList<CommentList>();
		adapter = new CommentAdapter(CommentActivity.this, AllList);
		mListView.setAdapter(adapter);
		
		showDialog();
		// A last_id of "-1" asks for the first page and makes the callback clear AllList before
		// appending.
		getCommentList(share_id,"-1");
		
		// The handler is only used by onRefresh and onLoadMore to delay their reloads.
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.e(TAG, "position="+position);
				// position is shifted by one for the list header
				if(AllList.get(position-1).getCustomer_id().equals(AHttpUtils.getCustemId(CommentActivity.this))){
					dialog(AllList.get(position-1).getComment_id(), position-1);
				}else{
					SetBottomVisible();
					mEditTextInput.setText("\u56de\u590d "+AllList.get(position-1).getNick_name()+":");
				}
				   
			}

		});
	   
	}
	
	
	private void getIntentData() {
		share_id=getIntent().getStringExtra("share_id");
	}


	private void initView() {
		mTextViewTitle=(TextView)findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.shaichengjiu));
		mImageViewLeft=(ImageView)findViewById(R.id.header_left);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewLeft.setOnClickListener(this);
		
		mListView=(XListView)findViewById(R.id.lv);
		mListView.setXListViewListener(this);
		
		mTextViewCancel=(TextView)findViewById(R.id.tv_cancel);
		mTextViewCancel.setOnClickListener(this);
		mTextViewSend=(TextView)findViewById(R.id.tv_send);
		mTextViewSend.setOnClickListener(this);
		
		mRelativeLayoutBottom=(RelativeLayout)findViewById(R.id.rl_bottom);
		
		mEditTextInput=(EditText)findViewById(R.id.et);
		
		
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With nothing loaded, both pull gestures are turned off so empty reloads cannot be
		// triggered. Otherwise they are turned back on each time the activity resumes.
		if(AllList.size()==0){
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		}else{
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
		
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Closes the waiting dialog if a request is still pending when the activity is destroyed.
		dissmissDialog();
			
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			mRelativeLayoutBottom.setVisibility(View.GONE);
			break;
		case R.id.tv_send:
			// The text is trimmed before the empty check, so input that is only whitespace shows a
			// toast and sends nothing.
			comment=mEditTextInput.getText().toString().trim();
			if(comment.trim().equals("")){
				MyToast.showToast(CommentActivity.this, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", 3000);
				break;
			}
			showDialog();
			SendComment(share_id,comment);
			break;

		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Both getCommentList callbacks call this, so the header and footer animations stop after
	 * success and after error.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("\u521a\u521a");
	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "\u5237\u65b0\u6700\u65b0");
		// The reload runs after 2000 ms and only when comments already exist. With an empty list
		// nothing is requested and the refresh animation keeps running.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AllList.size()>0)
				{
					getCommentList(share_id,"-1");
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		Log.i(TAG, "\u5237\u65b0\u6700\u65b0");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AllList.size()>0)
				{
					// The last loaded row id is sent as last_id so the next page continues after
					// it. For example, with 5 items loaded, the row id at index 4 is sent.
					String row_id=AllList.get(AllList.size()-1).getRow_id();
					getCommentList(share_id,row_id);
				}
			}
		}, 2000);
	}	
	
		/**
		 * Requests up to refresh_num=5 comments after last_id. Both the success and error
		 * callbacks close the dialog and stop the list animations.
		 */
		private void getCommentList(final String share_id,final String last_id) {
			String sig_val="/ODM/getCommentList.action";
			sig_val=AHttpUtils.Encrypt(sig_val);
	    	VolleyHandler<String> Volley = new VolleyHandler<String>()
		    	{
	    			@Override
	    			public void reqSuccess(String Result)
	    			{
	    				Log.i(TAG, "getCommentList response :" + Result);
	    				dissmissDialog();
	    				onLoad();
             			CommentRes commentres=AHttpUtils.getCommentList(Result);
             			lists=commentres.getLists();
             			// "-1" reloads from the first page
             			if("-1".equals(last_id)){
             				AllList.clear();
             			}
             			// The parsed page is appended whatever isSuccess says; only the
             			// pull-gesture toggling below depends on "yes".
             			AllList.addAll(lists);
	    				
             			if(commentres.getIsSuccess().equals("yes")){
             				
	    				if(AllList.size()==0)
	    				{
	    					mListView.setPullRefreshEnable(false);
	    					mListView.setPullLoadEnable(false);
	    				}
	    				else{
	    					mListView.setPullRefreshEnable(true);
	    					mListView.setPullLoadEnable(true);
	    				}
	    				
             			}
             			adapter.notifyDataSetChanged();
             	
	    			}
	    			
	    			public void reqError(String error) {
	    				dissmissDialog();
	    				onLoad();
	    				
	    			}
		    	};
		    	
	    	Map<String,String> map=new HashMap<String,String>();
	    	// sig_in carries the action path after AHttpUtils.Encrypt, sent together with the
	    	// current customer id.
	    	map.put("sig_in",sig_val);


	    	map.put("customer_id",AHttpUtils.getCustemId(CommentActivity.this));
	    	map.put("share_id",share_id);
	    	map.put("last_id",last_id);
	    	map.put("refresh_num","5");
	    
	    	VolleyHttpRequest.String_request(VolleyHttpPath.getCommentList(), map, Volley);
		}
		
		/**
		 * On "yes", the list reloads from the first page with "-1" so the new comment appears,
		 * then the input bar and keyboard are hidden. On error, only the dialog closes and the
		 * typed text stays for another try.
		 */
		private void SendComment(final String share_id,final String comment) {
			String sig_val="/ODM/saveComment.action";
			sig_val=AHttpUtils.Encrypt(sig_val);
	    	VolleyHandler<String> Volley = new VolleyHandler<String>()
		    	{
	    			@Override
	    			public void reqSuccess(String Result)
	    			{
	    				Log.i(TAG, "SendComment response :" + Result);
	    				dissmissDialog();
	    				
	    				SaveCommentRes res=AHttpUtils.saveComment(Result);
	    				if(res.getIsSuccess().equals("yes")){
	    					getCommentList(share_id,"-1");
	    					mRelativeLayoutBottom.setVisibility(View.GONE);
	    					HideKeyBoard();
	    				}
             	
	    			}
	    			
	    			public void reqError(String error) {
	    				dissmissDialog();
	    				
	    			}
		    	};
		    	
	    	Map<String,String> map=new HashMap<String,String>();
	    	map.put("sig_in",sig_val);


	    	map.put("customer_id",AHttpUtils.getCustemId(CommentActivity.this));
	    	map.put("share_id",share_id);
	    	map.put("comment",comment);
	    	VolleyHttpRequest.String_request(VolleyHttpPath.SaveComment(), map, Volley);
		
		}
		
		private void showDialog() {
 			// The dialog is built once and reused. Because it is cancelable, back can close it,
 			// but nothing here cancels the pending request.
 			if (waitingDialog_ == null) {
 				waitingDialog_ = new ProgressDialog(CommentActivity.this);
 				waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);

 				waitingDialog_.setTitle(null);
 				waitingDialog_.setIndeterminate(false);
 				waitingDialog_.setCancelable(true);
 				waitingDialog_.setMessage(getResources().getString(R.string.progressing));
 			}
 			
 			waitingDialog_.show();
 		}


 	private void dissmissDialog() {
 		// The null check covers onDestroy being called before any dialog was ever created.
 		if (waitingDialog_ != null)
 			waitingDialog_.dismiss();
 	}

 	public void SetBottomVisible() {
    	mRelativeLayoutBottom.setVisibility(View.VISIBLE);
    }


 	/**
 	 * Deletes the comment on the server and, on "yes", removes the item locally instead of
 	 * reloading. position is the zero-based index taken from the click handler, so it must still
 	 * match AllList when the reply arrives.
 	 */
 	private void deleteComment(final String comment_id,final int position) {
 		String sig_val="/ODM/deleteComment.action";
 		sig_val=AHttpUtils.Encrypt(sig_val);
     	VolleyHandler<String> Volley = new VolleyHandler<String>()
	    	{
     			@Override
     			public void reqSuccess(String Result)
     			{
     				Log.i(TAG, "deleteComment response :" + Result);
     				DeleteTaskRes deleteres=AHttpUtils.deleteComment(Result);
         			
         			if(deleteres.getIsSuccess().equals("yes")){
         				MyToast.showToast(CommentActivity.this, "\u5220\u9664\u6210\u529f", 3000);
         				AllList.remove(AllList.get(position));
         				adapter.notifyDataSetChanged();
         			}
         	
     			}
     			
     			public void reqError(String error) {
     				dissmissDialog();
     				
     			}
	    	};
	    	
     	Map<String,String> map=new HashMap<String,String>();
     	map.put("sig_in",sig_val);
     	map.put("comment_id",comment_id);
     	VolleyHttpRequest.String_request(VolleyHttpPath.deleteComment(), map, Volley);
 	}
 	/**
 	 * The dialog cannot be cancelled, so the user has to pick a button. Only the positive button
 	 * calls deleteComment.
 	 */
 	protected void dialog(final String comment_id,final int position)
 	{
 		Log.e(TAG, "comment_id="+comment_id);
 		AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
 		builder.setMessage("\u786e\u8ba4\u5220\u9664\u8fd9\u6761\u8bc4\u8bba\u5417?");
 		
 		builder.setTitle("\u63d0\u793a");
 		
 		builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				deleteComment(comment_id,position);
 			}
 		});
	    	
 		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int which) {
 				dialog.dismiss();
 			
 			}
 		});
    	builder.setCancelable(false);
 		builder.create().show();
 	}
 	
 	private void HideKeyBoard() {
 		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
 		// Hides the soft keyboard using the window token of the view that currently has focus.
 		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
    }
}
