/*
 * Lets the user replace their head image by taking a photo or picking one from the gallery, then
 * uploads the processed picture to the user-info endpoint. A tap or the picker dialog starts the
 * camera or the gallery, and onActivityResult decodes the picture and works out how far to rotate
 * it. saveCorrorBitmap rotates, shrinks, compresses and saves the image, then UploadBitMap sends
 * it as Base64. BitmapIntent is filled in two steps: the saved file path first, then the server's
 * success flag once the upload succeeds, and it is returned to the caller. The waiting dialog is
 * shown just before the upload and dismissed by the callbacks or in onDestroy.
 */
package com.ao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ao.aixilian.R;
import com.ao.entity.UpUserRes;
import com.ao.utils.BitmapUtil;
import com.ao.utils.FilePathUtils;
import com.ao.utils.ImageTools;
import com.ao.utils.T;
import com.ao.utils.Util;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CameraView extends Activity implements OnClickListener {

	private static final String TAG = "PhotoView";
	/**
	 * Created lazily and reused by showDialog; dismissed on either upload outcome and again in
	 * onDestroy.
	 */
	private ProgressDialog waitingDialog_;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera results from gallery results.
	 */
	public static final int TAKE_PICTURE = 10000;
	public static final int CHOOSE_PICTURE = 10001;
	/**
	 * Both sides are divided by this in saveCorrorBitmap, so a 4000x3000 photo becomes 800x600
	 * before compression.
	 */
	private static final int SCALE = 5;

	private RelativeLayout mRelativeLayoutBg;
	private LinearLayout mLayoutPhoto;
	private LinearLayout mLayoutFromAlum;
	private LinearLayout mLayoutCancel;
	
	/**
	 * Null until saveCorrorBitmap runs; it carries "headpath", and the success callback adds
	 * "isSuccess" before passing it to setResult.
	 */
	Intent BitmapIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_view);

		initView();
		initListener();

	}

	private void initView() {

		mRelativeLayoutBg = (RelativeLayout) findViewById(R.id.rl_photobg);
		mLayoutPhoto = (LinearLayout) findViewById(R.id.ll_photo);
		mLayoutFromAlum = (LinearLayout) findViewById(R.id.ll_fromphoto);
		mLayoutCancel = (LinearLayout) findViewById(R.id.ll_cancel);
	}

	private void initListener() {
		mRelativeLayoutBg.setOnClickListener(this);
		mLayoutPhoto.setOnClickListener(this);
		mLayoutFromAlum.setOnClickListener(this);
		mLayoutCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Taps are handled only when Util.isFastClick2() returns false, so quick repeated taps do
		// not launch two pickers.
		if(!Util.isFastClick2()){
		switch (v.getId()) {

		case R.id.rl_photobg:
			back();
			break;
		case R.id.ll_cancel:
			back();
			break;
		case R.id.ll_fromphoto:
			startGalleryIntent();
			break;
		case R.id.ll_photo:

			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size picture to image.jpg in the external storage root,
			// and onActivityResult reads that same path, so the two file names must stay in sync.
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "image.jpg"));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);

			break;
		default:
			break;

		}
		}
	}

	/**
	 * overridePendingTransition after finish replaces the default closing animation with the
	 * slide-out one.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissDialog();
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key close the screen only once; super is still
		// called for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers return another code and are ignored, so nothing is saved or
		// uploaded.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case TAKE_PICTURE:
				
				// Returns null when the file is missing or cannot be decoded; in that case nothing
				// is saved.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
				
				if(bitmap != null){
					saveCorrorBitmap(bitmap, BitmapUtil.getBitmapDegree(Environment.getExternalStorageDirectory() + "/image.jpg"));
				}
				
				
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				 // The gallery result carries the content URI of the chosen image rather than a
				 // file path.
				 Uri originalUri = data.getData();
				 try{
					 Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					 if(photo != null){
						 // A second stream is opened because the orientation tag is read
						 // separately from the decoded bitmap; it is closed right after reading.
						 InputStream in = resolver.openInputStream(originalUri);
						 int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						 in.close();
						 // EXIF orientation is mapped to clockwise degrees, e.g.
						 // ORIENTATION_ROTATE_270 gives 270; normal, flipped and unknown values
						 // all give 0.
						 saveCorrorBitmap(photo, orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
								 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
					 }
				 }catch(FileNotFoundException e){
					 e.printStackTrace();
				 }catch(IOException e){
					 e.printStackTrace();
				 }

				break;
			default:
				break;
			}

		}
	}

	/**
     * 选择图片来源
     * 
     * @param context
     */
    public void showPicturePicker(Context context) {
        // Offers the same two sources in a dialog on the given context, using the same request
        // codes so results go through onActivityResult; the negative button only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消",null);
        // which is the index of the tapped item: 0 = 拍照, 1 = 相册
        builder.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
        			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        			Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
        			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        			startActivityForResult(openCameraIntent, TAKE_PICTURE);

                    break;
                case 1:
        			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        			openAlbumIntent.setType("image/*");
        			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
        			
                    break;
                }
            }
        });
        builder.create().show();
    }
    
    public void startGalleryIntent(){
    	Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }
    
    /**
     * Rotation comes first so that the width and height used for scaling describe the upright
     * picture; the compressed copy is both saved to disk and uploaded.
     */
    private void saveCorrorBitmap(Bitmap bitmap, int degree) {
		Log.e(TAG + " degree", "degree=" + degree);
		bitmap=BitmapUtil.rotateBitmapByDegree(bitmap , degree);
		
		Bitmap tempbitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()
				/ SCALE, bitmap.getHeight() / SCALE);
		tempbitmap = BitmapUtil.compressImage(tempbitmap);// 用来压缩图片

		String headfile = FilePathUtils.getHeadFile("head.png");
		
		BitmapUtil.saveBitmap(tempbitmap, headfile);
		
		// A fresh intent is created for each processed picture, so a later picture does not carry
		// an older path.
		BitmapIntent = new Intent();
		BitmapIntent.putExtra("headpath", headfile);
		
    	showDialog();
    	UploadBitMap(tempbitmap);
	}
    
    /**
     * 上传用户头像
     */
    private void UploadBitMap(Bitmap bm) {
		// The action path is passed through AHttpUtils.Encrypt and sent as the "sig_in" field.
		String sig_in="/ODM/saveCustomerInfo.action";		
		sig_in=AHttpUtils.Encrypt(sig_in);
		
		// 访问成功返回
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			public void reqSuccess(String response) {
				Log.i(TAG, "response :" + response);
				dissmissDialog();

				UpUserRes uup = AHttpUtils.UploadUserMessage(response);


				// Only the exact string "yes" counts as success; that returns BitmapIntent to the
				// caller and closes the screen.
				if (uup.getIsSuccess().equals("yes")) {
					T.showShort(CameraView.this, R.string.save_success);
					
					BitmapIntent.putExtra("isSuccess", uup.getIsSuccess());
					setResult(RESULT_OK, BitmapIntent);  
					finish();
				} else {
					dissmissDialog();
					T.showShort(CameraView.this, R.string.save_error);
					Log.e(TAG, "error message :" + uup.getError());
				}

			}

			// 访问失败返回
			public void reqError(String error) {
				dissmissDialog();
				T.showShort(CameraView.this, R.string.save_error);

			}

		};
		// The form fields are the encrypted path, the stored customer id, the Base64 image and
		// action "1".
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("customer_id", AHttpUtils.getCustemId(CameraView.this));
		map.put("head_img", BitmapUtil.bitmapToBase64(bm));
		map.put("action", "1");

		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);
	}
    
    private void showDialog() {
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(CameraView.this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			// Being cancelable lets the user hide the spinner while the request continues.
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage("上传中");
		}
		waitingDialog_.show();
	}

	private void dissmissDialog() {
		// The null check covers onDestroy running before any upload has shown the dialog.
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}
}
