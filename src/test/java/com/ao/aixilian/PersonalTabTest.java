/*
 * Robolectric tests that drive the personal tab, the login screen, profile editing, washing water,
 * softener binding and feedback screens against the test server in Harness's server.store. Each
 * flow starts with personalTab, which builds the main screen and taps the third tab. next turns
 * the intent a screen just started into a fully set-up activity, back hands a finished screen's
 * result to its caller, and backToTab replays the lifecycle of the main screen coming back to the
 * front. settle is called after each action that talks to the server, so assertions only see
 * answered state. The tests share the tabCtl field, the app-wide Volley queue, the preferences
 * from prefs(), and the mutable customer JSON that the server serves.
 */
package com.ao.aixilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ao.Harness;
import com.ao.media.MediaProvider;
import com.ao.aixilian.activity.*;
import com.ao.city.cityList;
import com.ao.city.provinceList;
import com.ao.utils.FilePathUtils;
import com.ao.view.CameraView;
import com.ao.view.EditUserNameView;
import com.ao.view.SexView;
import com.ao.view.timeview.WheelView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 登录, 我的, 个人资料, 洗脸水, 意见反馈: 从主界面的"我的"标签起, 对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTabTest extends Harness {

	/**
	 * Controller of the main screen under test. personalTab sets it, and the slow-server test
	 * reassigns it. backToTab drives its lifecycle, so it must be set before backToTab is called.
	 */
	private ActivityController<FragmentTab> tabCtl;

	/** 主界面, 点"我的"标签 */
	private FragmentTab personalTab() {
		// 设备上外部存储目录不变; 这里每个测试一个, 而PersonalFragment把它记在静态字段里
		ReflectionHelpers.setStaticField(PersonalFragment.class, "ALBUM_PATH", FilePathUtils.getHeadFileTest());
		// setup() takes the activity through create, start and resume, so the first page's
		// requests are already queued when settle runs.
		tabCtl = Robolectric.buildActivity(FragmentTab.class).setup();
		settle(); // 首页载入完
		// tab_rb_3 is the personal tab's radio button; clicking it swaps in the personal fragment,
		// which starts its own requests, hence the second settle.
		tabCtl.get().findViewById(R.id.tab_rb_3).performClick();
		settle();
		return tabCtl.get();
	}

	/** 主界面被别的界面盖住(onPause, onStop)后回到前台: onRestart, onStart, 那个界面的结果, onResume */
	private void backToTab(Activity from) {
		// restart() runs onRestart and onStart. The result is delivered before resume(), the same
		// order Android uses, so onResume already sees whatever the returning screen saved.
		tabCtl.pause().stop().restart();
		// A null from means no screen's result needs to be delivered, as when the returning screen
		// was only started and never finished for a result.
		if (from != null)
			back(tabCtl.get(), from);
		tabCtl.resume();
		settle();
	}

	/** from刚启动的界面, 由宿主按意图创建 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from from's queue, so each call sees only the
		// screens started since the last call. When nothing was started it returns null, and the
		// next line fails.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Building from the same intent gives the new screen the extras and the caller that the
		// app set.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** to结束, 把它的结果交回from */
	static void back(Activity from, Activity to) {
		// receiveResult finds the request under which from started to's intent and passes to's
		// result code and data to from's onActivityResult.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** 等Volley队列里的请求都已应答(回调已在主线程执行) */
	static void settle() {
		// Lets already posted main-looper work run first, so requests that clicks or lifecycle
		// callbacks post are in the queue before counting.
		idle(10);
		waitUntil(() -> {
			int[] n = { 0 };
			// The filter returns false for every request, so cancelAll cancels nothing and only
			// counts. Volley keeps a request in this set until its answer has been delivered. For
			// example, two pending requests make n 2 and the wait goes on; once both callbacks
			// have run, n is 0.
			AiXiLianApplication.getHttpQueue().cancelAll(r -> n[0]++ < 0); // 只数, 不取消
			return n[0] == 0;
		});
	}

	/**
	 * Reads a TextView's current text by id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the EditText's text directly; no key events are sent.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Returns null when no toast has been shown since the last reset.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Pixel width of the bitmap the ImageView shows, not of the view. It returns -1 for a null or
	 * non-bitmap drawable, so a placeholder can be told apart from a downloaded avatar.
	 */
	static int width(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/**
	 * Converts dp to pixels and rounds, so view-size checks hold at any emulated density.
	 */
	static int dp(Activity a, int dp) {
		return Math.round(dp * a.getResources().getDisplayMetrics().density);
	}

	/**
	 * Decodes bytes with ImageIO on the JVM side; the result is null for data ImageIO cannot read.
	 */
	static BufferedImage image(byte[] b) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(b));
	}

	// ---- 登录 ----
	@Test
	public void logInWithACaptchaFromThePersonalTab() {
		// Nobody is logged in yet, so the personal tab shows the not-logged-in hint.
		FragmentTab tab = personalTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_nologin).getVisibility());
		// No tap happens before this: the personal tab starts the login screen by itself when no
		// user is stored.
		RegistActivity regist = next(tab, RegistActivity.class);
		type(regist, R.id.et_tel, "13800000005");
		// Tapping the code button starts a 60-second countdown that is shown on the button itself.
		// After idle(1000) the label drops by one second, from 60 to 59.
		regist.findViewById(R.id.tv_val).performClick();
		idle(10);
		assertEquals("60秒", text(regist, R.id.tv_val));
		waitUntil(() -> "验证码已发送，请注意查收".equals(toast()));
		idle(1000);
		assertEquals("59秒", text(regist, R.id.tv_val));
		// The code the server generated for this number, read straight from its store.
		type(regist, R.id.et_val, server.store.captcha("13800000005"));
		regist.findViewById(R.id.tv_login).performClick();
		// The login screen finishes itself once the server accepts the code.
		waitUntil(regist::isFinishing);
		assertEquals("登录成功", toast());
		// Delivers the login screen's result before onResume, and the tab then refreshes into the
		// logged-in layout.
		backToTab(regist);
		assertEquals(View.GONE, tab.findViewById(R.id.tv_nologin).getVisibility());
		assertEquals("13800000005", text(tab, R.id.tv_num));
		// The stored customerId must be the id the server created for this mobile number.
		assertEquals(server.store.customerByMobile("13800000005").getString("customer_id"), prefs().getString("customerId", ""));
	}

	@Test
	public void badNumbersAndWrongCodesAreRefused() {
		// Built without an intent or a logged-in user, to test the screen's own checks.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		regist.findViewById(R.id.tv_val).performClick();
		// With an empty number the button shows a toast and never reaches the server.
		assertEquals("手机号不能为空", toast());
		// One number has a wrong second digit and one is a digit short. Both must be refused
		// before any request is sent.
		for (String bad : new String[] { "12800000005", "1380000000" }) {
			idle(1000);
			type(regist, R.id.et_tel, bad);
			regist.findViewById(R.id.tv_val).performClick();
			assertEquals("手机号格式不正确", toast());
		}
		// Neither refused number led to a code request, and the button never entered its
		// countdown.
		assertTrue(server.store.captchas.isEmpty());
		assertEquals("获取验证码", text(regist, R.id.tv_val));
		idle(1000);
		type(regist, R.id.et_tel, "13800000006");
		regist.findViewById(R.id.tv_val).performClick();
		// Waits until the server has issued a code and the app has saved its local copy under
		// LocalVal.
		waitUntil(() -> server.store.captcha("13800000006") != null && !prefs().getString("LocalVal", "").isEmpty());
		idle(1000);
		// Prefixing "0" always gives a string different from the issued code, for example "1234"
		// becomes "01234".
		type(regist, R.id.et_val, "0" + server.store.captcha("13800000006"));
		regist.findViewById(R.id.tv_login).performClick();
		// Asserted with no settle, so the mismatch is reported without waiting for any server
		// answer.
		assertEquals("验证码错误", toast());
		idle(1000);
		assertFalse(regist.isFinishing());
		// A refused code must not create a customer on the server.
		assertNull(server.store.customerByMobile("13800000006"));
		// 倒计时结束可以重新获取
		idle(60000);
		assertEquals("获取验证码", text(regist, R.id.tv_val));
		assertTrue(regist.findViewById(R.id.tv_val).isClickable());
	}

	// ---- 我的 ----
	@Test
	public void personalTabShowsTheUserAndLogsOut() throws Exception {
		// login returns the new customer's id, and server.store.customer returns the live JSON the
		// server answers with. The puts below therefore change what the app downloads.
		JSONObject c = server.store.customer(login("13900000002"));
		// A 30x20 PNG served at a known path, so the avatar can be recognised by its width.
		BufferedImage head = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(head, "png", png);
		server.store.images.put("/img/head1.png", png.toByteArray());
		c.put("head_img", "/img/head1.png");
		c.put("nick_name", "小美");
		FragmentTab tab = personalTab();
		// The avatar loads off the main thread, so the test polls until the ImageView holds the
		// 30-pixel bitmap.
		waitUntil(() -> width(tab, R.id.iv_icon) == 30);
		idle(10);
		// The 30-pixel image must be scaled to fill the 72dp slot, not shown at its own size.
		assertEquals(dp(tab, 72), tab.findViewById(R.id.iv_icon).getWidth()); // 头像占满它的位置
		assertEquals("小美", text(tab, R.id.tv_name));
		assertEquals("13900000002", text(tab, R.id.tv_num));
		assertEquals("推荐码：MOA002", text(tab, R.id.boundycode));
		// Entries and screens are parallel arrays: each entry at index i must open the screen at
		// index i.
		int[] entries = { R.id.ll_mymoney, R.id.ll_myshangjinbang, R.id.ll_mywash, R.id.ll_mycollection, R.id.ll_mysetting, R.id.ll_myadvice };
		Class<?>[] screens = { MyWashMoneyActivity.class, MyNewShangKingBangActivity.class, SaveMyWaterActivity.class,
				MyCollectionActivity.class, MySettingActivity.class, FeedBackActivity.class };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(View.VISIBLE, tab.findViewById(entries[i]).getVisibility());
			tab.findViewById(entries[i]).performClick();
			// Each check takes the intent off the queue, so the next iteration sees only its own
			// click.
			assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		}
		// 退出登录
		tab.findViewById(R.id.rl_personalinfo).performClick();
		// The profile screen is where logout lives.
		PersonalInfoActivity info = next(tab, PersonalInfoActivity.class);
		info.findViewById(R.id.tv_exit).performClick();
		// Logging out opens the login screen and closes the profile screen.
		assertEquals(RegistActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		backToTab(info);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_nologin).getVisibility());
		// The bounty entry is hidden for a logged-out user, so the loop below skips it.
		assertEquals(View.GONE, tab.findViewById(R.id.ll_myshangjinbang).getVisibility());
		for (int id : entries) {
			if (tab.findViewById(id).getVisibility() == View.VISIBLE) {
				// Clears earlier toasts, so each entry has to produce its own login prompt.
				ShadowToast.reset();
				tab.findViewById(id).performClick();
				assertEquals("请先登录", toast());
			}
		}
		// None of the logged-out taps started a screen from the tab.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void aboutPagesOpen() {
		// Logged in, so the settings entry opens settings instead of prompting for login.
		login("13800000008");
		FragmentTab tab = personalTab();
		tab.findViewById(R.id.ll_myabout).performClick();
		// The about entry opens SoftProtaclActivity, and its header names the app's about page.
		assertEquals("关于爱洗脸", text(next(tab, SoftProtaclActivity.class), R.id.header_text));
		tab.findViewById(R.id.ll_mysetting).performClick();
		MySettingActivity setting = next(tab, MySettingActivity.class);
		// A new customer has no test pen bound.
		assertEquals("未绑定", text(setting, R.id.tv_isbind));
		setting.findViewById(R.id.rl_testpen).performClick();
		MyTestPenActivity pen = next(setting, MyTestPenActivity.class);
		assertEquals("测试笔未绑定，美测一次即可自动绑定", text(pen, R.id.tv_tip2));
		// Tapping the tip opens the main screen on the second tab, where a measurement can be
		// made.
		pen.findViewById(R.id.tv_tip2).performClick();
		FragmentTab meice = next(pen, FragmentTab.class);
		// tab_rb_2 checked and MeiCeFragment in the content container show the intent picked that
		// tab.
		assertTrue(((android.widget.RadioButton) meice.findViewById(R.id.tab_rb_2)).isChecked());
		assertTrue(meice.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MeiCeFragment);
		// 由各自的调用者或清单启动的页面
		assertTrue(text(Robolectric.buildActivity(AboutAiXiLianActivity.class).setup().get(), R.id.tv_version).startsWith("当前版本 "));
		assertEquals("挑战报告", text(Robolectric.buildActivity(MakeReportActivity.class).setup().get(), R.id.header_text));
		assertEquals("为什么要测肌肤水分", text(Robolectric.buildActivity(WhyActivity.class).setup().get(), R.id.header_text));
		assertEquals("洗脸币规则", text(Robolectric.buildActivity(RegularActivity.class).setup().get(), R.id.header_text));
		assertEquals("结果分析", text(Robolectric.buildActivity(ResultAnalysisActivity.class).setup().get(), R.id.header_text));
		// The flag extra selects the rule text: "7" and "28" must each appear as that number of
		// days.
		for (String flag : new String[] { "7", "28" }) {
			Intent i = new Intent(tab, DetailRegularActivity.class).putExtra("flag", flag);
			assertTrue(text(Robolectric.buildActivity(DetailRegularActivity.class, i).setup().get(), R.id.tv_line1).contains(flag + "天"));
		}
	}

	@Test
	public void aBadAvatarAndLeavingBeforeTheAnswersDoNotCrash() throws Exception {
		// Customer for this number, served with a body that is not an image as its avatar.
		JSONObject c = server.store.customer(login("13800000013"));
		Throwable[] died = { null };
		// Records exceptions thrown on background threads, such as the avatar download, instead of
		// letting them go unseen; reset at the end of the test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died[0] = e);
		server.store.images.put("/img/bad.png", "no image".getBytes());
		c.put("head_img", "/img/bad.png");
		personalTab();
		// Gives the download thread time to fetch and fail to decode before checking that it did
		// not die.
		Thread.sleep(300); // 下载头像的线程
		assertNull(died[0]);
		// 服务器答得慢: 水质的应答未到就点洗脸水, 进保存页; 用户信息的应答未到就离开
		synchronized (server.store) {
			// The tab is created, the water entry tapped and the screen destroyed, all while the
			// store's monitor is held, so every answer is delivered to a destroyed screen once the
			// block ends.
			tabCtl = Robolectric.buildActivity(FragmentTab.class).setup();
			tabCtl.get().findViewById(R.id.tab_rb_3).performClick();
			idle(10);
			tabCtl.get().findViewById(R.id.ll_mywash).performClick();
			assertEquals(SaveMyWaterActivity.class.getName(), shadowOf(tabCtl.get()).getNextStartedActivity().getComponent().getClassName());
			tabCtl.pause().stop().destroy();
		}
		// Delivers the held answers after the destroy; the test passes if none of their callbacks
		// throws.
		settle();
		// 头像下载完之前离开
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		server.store.images.put("/img/head2.png", png.toByteArray());
		c.put("head_img", "/img/head2.png");
		c.put("nick_name", "小美");
		// held tells the main thread that the helper thread now owns the store's monitor; leave
		// lets the helper give it up.
		Semaphore held = new Semaphore(0), leave = new Semaphore(0);
		// Runs when the user info is saved. It blocks until the helper thread holds the store, so
		// the avatar download that follows cannot be answered until leave is released.
		SharedPreferences.OnSharedPreferenceChangeListener slow = (sp, key) -> { // 用户信息到了: 服务器暂停作答
			if ("nickname".equals(key)) {
				new Thread(() -> {
					synchronized (server.store) {
						held.release();
						leave.acquireUninterruptibly();
					}
				}).start();
				// Waiting here inside the listener makes sure the store is locked before the app
				// goes on to fetch the avatar.
				held.acquireUninterruptibly();
			}
		};
		prefs().registerOnSharedPreferenceChangeListener(slow);
		tabCtl = Robolectric.buildActivity(FragmentTab.class).setup();
		tabCtl.get().findViewById(R.id.tab_rb_3).performClick();
		// The nickname arriving in preferences shows the user info was handled, and that the store
		// is now held.
		waitUntil(() -> "小美".equals(prefs().getString("nickname", "")));
		prefs().unregisterOnSharedPreferenceChangeListener(slow);
		// The screen is destroyed while the avatar download is still blocked.
		tabCtl.pause().stop().destroy();
		// Frees the store, so the download finishes after the screen is gone.
		leave.release();
		// The avatar file at getHeadPath is written even though the screen was destroyed.
		waitUntil(() -> new File(FilePathUtils.getHeadPath()).length() > 0);
		// Gives the download thread time to post its result, and idle then runs that result on the
		// main thread.
		Thread.sleep(100);
		idle(10);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	// ---- 个人资料 ----
	@Test
	public void profileEditsAreSavedAndShownAgain() throws Exception {
		// Registers a MediaStore provider, so the camera screen's insert gives a row with a real
		// file path to write the photo to.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		JSONObject c = server.store.customer(login("13800000007"));
		FragmentTab tab = personalTab();
		tab.findViewById(R.id.rl_personalinfo).performClick();
		PersonalInfoActivity info = next(tab, PersonalInfoActivity.class);
		// 昵称
		info.findViewById(R.id.rl_mynick).performClick();
		// The nickname editor is an AlertDialog whose custom view is the EditText.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("小美");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("保存成功", toast());
		// 性别
		info.findViewById(R.id.rl_sex).performClick();
		// The sex picker is its own screen; choosing female sets its result, which back hands to
		// the profile.
		SexView sex = next(info, SexView.class);
		sex.findViewById(R.id.ll_female).performClick();
		back(info, sex);
		settle();
		// 生日
		info.findViewById(R.id.rl_birth).performClick();
		// The birthday dialog's custom view holds three wheels.
		View wheels = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(16);
		// The wheel indexes pick 1990-05-17: year 1990-1900 = 90 (the year wheel starts at 1900),
		// month 4 = May (months start at 0), day 16 = the 17th.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// 城市: 省 -> 市
		info.findViewById(R.id.rl_mycity).performClick();
		provinceList prov = next(info, provinceList.class);
		ListView lv = prov.findViewById(R.id.listview_province);
		// Finds the adapter position of 广东省 instead of relying on a fixed index in the province
		// list.
		int p = 0;
		while (!"广东省".equals(lv.getAdapter().getItem(p)))
			p++;
		shadowOf(lv).performItemClick(p);
		cityList city = next(prov, cityList.class);
		ListView cl = city.findViewById(R.id.listview_city);
		// Guangzhou is the first city under that province.
		assertEquals("广州市", cl.getAdapter().getItem(0));
		shadowOf(cl).performItemClick(0);
		// Choosing the city saves it on the server; results then go back down the chain, from city
		// list to province list to profile.
		settle();
		back(prov, city);
		back(info, prov);
		// 头像: 拍照, 照片的EXIF说要转90度
		info.findViewById(R.id.rl_myhead).performClick();
		CameraView cam = next(info, CameraView.class);
		// The photo button starts the camera with EXTRA_OUTPUT pointing at the MediaStore row.
		cam.findViewById(R.id.ll_photo).performClick();
		Intent shot = shadowOf(cam).getNextStartedActivity();
		// An OK result while the output file is still empty must leave the camera screen open.
		shadowOf(cam).receiveResult(shot, Activity.RESULT_OK, null); // 相机说好, 却没有照片
		assertFalse(cam.isFinishing());
		// Reads the file path behind the EXTRA_OUTPUT uri from the DATA column, so the test can
		// write the photo there.
		Cursor media = cam.getContentResolver().query(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		media.moveToFirst();
		String out = media.getString(media.getColumnIndex(MediaStore.Images.Media.DATA));
		try (FileOutputStream fo = new FileOutputStream(out)) {
			// A 200x100 JPEG whose EXIF orientation says rotate 90 degrees.
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fo);
		}
		ExifInterface exif = new ExifInterface(out);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Second OK result, now with a photo in place; the screen uploads it and closes.
		shadowOf(cam).receiveResult(shot, Activity.RESULT_OK, null);
		settle();
		assertTrue(cam.isFinishing());
		back(info, cam);
		// 200x100 turned by 90 degrees is 100x200; at 20 pixels wide that is a fifth of the size,
		// which the server's 20x40 copy confirms.
		assertEquals(20, width(info, R.id.riv_head));
		// 服务器上: 转正、缩小的JPEG
		assertEquals("小美", c.getString("nick_name"));
		assertEquals("女", c.getString("sex"));
		// The server keeps the birthday as epoch milliseconds of that date, parsed in the default
		// time zone.
		assertEquals(String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("1990-05-17").getTime()), c.getString("birthday"));
		assertEquals("广州市", c.getString("city"));
		// head_img now points to the uploaded image; decoding it checks both rotation and size.
		BufferedImage up = image(server.store.images.get(c.getString("head_img")));
		assertEquals(20, up.getWidth());
		assertEquals(40, up.getHeight());
		// 返回再打开
		info.findViewById(R.id.header_left).performClick();
		backToTab(info);
		// The tab counts as refreshed once the stored avatar url ends with the server's new
		// head_img path.
		waitUntil(() -> prefs().getString("url", "").endsWith(c.getString("head_img")));
		idle(10);
		assertEquals("小美", text(tab, R.id.tv_name));
		assertEquals(20, width(tab, R.id.iv_icon));
		tab.findViewById(R.id.rl_personalinfo).performClick();
		PersonalInfoActivity again = next(tab, PersonalInfoActivity.class);
		assertEquals("小美", text(again, R.id.tv_nickname));
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals("1990-05-17", text(again, R.id.tv_birth));
		assertEquals("广州市", text(again, R.id.tv_mycity));
		assertEquals(20, width(again, R.id.riv_head));
		// The profile avatar keeps its 50dp height even though the bitmap is only 20 pixels wide.
		assertEquals(dp(again, 50), again.findViewById(R.id.riv_head).getHeight());
		again.findViewById(R.id.rl_birth).performClick();
		wheels = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Reopening the birthday dialog puts the day wheel back on index 16, the 17th.
		assertEquals(16, ((WheelView) wheels.findViewById(R.id.day)).getCurrentItem());
	}

	/** 宿主相册的MediaStore.Images.Media.getBitmap: 读出所选的图(Robolectric自带的只给一张100x100的空图) */
	@Implements(MediaStore.Images.Media.class)
	public static class GalleryDecoder {
		@Implementation
		public static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
			try (InputStream in = cr.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	@Test
	@Config(shadows = GalleryDecoder.class)
	public void galleryAvatarPlainCitiesAndNicknameRules() throws Exception {
		JSONObject c = server.store.customer(login("13800000009"));
		// 空昵称不保存
		FragmentTab tab = personalTab();
		tab.findViewById(R.id.rl_personalinfo).performClick();
		PersonalInfoActivity info = next(tab, PersonalInfoActivity.class);
		info.findViewById(R.id.rl_mynick).performClick();
		// Confirming the dialog without typing must be refused on the spot, with no request sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("昵称不能为空", toast());
		// 没有市的省(直辖市)直接存为城市
		info.findViewById(R.id.rl_mycity).performClick();
		provinceList prov = next(info, provinceList.class);
		ListView lv = prov.findViewById(R.id.listview_province);
		// The first province has no city list, so choosing it saves it as the city at once and
		// starts no city screen.
		assertEquals("北京市", lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		assertNull(shadowOf(prov).getNextStartedActivity());
		settle();
		assertTrue(prov.isFinishing());
		back(info, prov);
		assertEquals("北京市", text(info, R.id.tv_mycity));
		assertEquals("北京市", c.getString("city"));
		// 从相册选的头像(没有EXIF旋转)
		info.findViewById(R.id.rl_myhead).performClick();
		CameraView cam = next(info, CameraView.class);
		// The gallery button starts an ACTION_GET_CONTENT picker.
		cam.findViewById(R.id.ll_fromphoto).performClick();
		Intent pick = shadowOf(cam).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// f is the picked image. old is a rotated JPEG left at image.jpg in external storage, and
		// it must not affect the picked image's handling.
		File f = new File(cam.getCacheDir(), "pic.png"), old = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		try (FileOutputStream fo = new FileOutputStream(old)) { // 以前拍的照片, 要转90度
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fo);
		}
		ExifInterface exif = new ExifInterface(old.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// A 150x50 PNG as the chosen picture.
		ImageIO.write(new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB), "png", f);
		shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
		back(info, cam);
		BufferedImage up = image(server.store.images.get(c.getString("head_img")));
		// 150x50 shrunk by 1/5 is 30x10, unrotated. Applying old's 90-degree EXIF would have given
		// 10x30.
		assertEquals(30, up.getWidth());
		assertEquals(10, up.getHeight());
		assertEquals(30, width(info, R.id.riv_head));
		// 清单启动的改昵称界面
		EditUserNameView edit = Robolectric.buildActivity(EditUserNameView.class).setup().get();
		type(edit, R.id.tv_username, "阿雅");
		edit.findViewById(R.id.tv_complete).performClick();
		// Right after the tap the screen is still open, since it waits for the server's answer.
		assertFalse(edit.isFinishing()); // 服务器答应了才关
		settle();
		assertTrue(edit.isFinishing());
		// The latest dialog, a progress dialog shown while saving, is gone once the answer
		// arrives.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The new name is handed back to the caller as the username extra.
		assertEquals("阿雅", shadowOf(edit).getResultIntent().getStringExtra("username"));
		assertEquals("阿雅", c.getString("nick_name"));
	}

	// ---- 洗脸水 ----
	@Test
	public void waterHardnessAndSoftenerAreSaved() {
		JSONObject c = server.store.customer(login("13800000010"));
		FragmentTab tab = personalTab();
		tab.findViewById(R.id.ll_mywash).performClick();
		SaveMyWaterActivity save = next(tab, SaveMyWaterActivity.class);
		// Selects the third hardness option.
		save.findViewById(R.id.tv_value3).performClick();
		// The selected option's background is a GradientDrawable filled with green_bg.
		int chosen = ((GradientDrawable) save.findViewById(R.id.tv_value3).getBackground()).getColor().getDefaultColor();
		assertEquals(save.getResources().getColor(R.color.green_bg), chosen); // 选中的看得出, 白字可读
		save.findViewById(R.id.tv_save).performClick();
		settle();
		assertEquals("保存成功", toast());
		assertTrue(save.isFinishing());
		// The third option is saved on the server as water_id 30.
		assertEquals("30", c.getString("water_id"));
		// After saving, the save screen finishes and opens the view screen showing the hardness
		// name.
		MyWashWaterActivity water = next(save, MyWashWaterActivity.class);
		assertEquals("中硬水", text(water, R.id.tv_value));
		// Nothing returns a result here; the tab only resumes and refreshes its water state.
		backToTab(null);
		// With hardness saved, the water entry opens the view screen instead of the save screen.
		tab.findViewById(R.id.ll_mywash).performClick();
		assertEquals("中硬水", text(next(tab, MyWashWaterActivity.class), R.id.tv_value));
		// 软水机: 清单启动
		BindWaterMachineActivity bind = Robolectric.buildActivity(BindWaterMachineActivity.class).setup().get();
		// With no softener bound, the empty layout ll_novalue is shown.
		assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_novalue).getVisibility());
		type(bind, R.id.et_code, "RS2024");
		bind.findViewById(R.id.tv_submit).performClick();
		settle();
		assertEquals("提交成功", toast());
		assertTrue(bind.isFinishing());
		assertEquals("RS2024", c.getString("softener"));
		tab.findViewById(R.id.ll_mysetting).performClick();
		// Settings shows the bound softener code.
		assertEquals("RS2024", text(next(tab, MySettingActivity.class), R.id.tv_washisbind));
	}

	// ---- 意见反馈 ----
	@Test
	public void feedbackIsSent() {
		String id = login("13800000011");
		FragmentTab tab = personalTab();
		tab.findViewById(R.id.ll_myadvice).performClick();
		FeedBackActivity fb = next(tab, FeedBackActivity.class);
		fb.findViewById(R.id.ll_select).performClick();
		// Item 2 of the feedback-type list is 闪退.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("闪退", text(fb, R.id.tv_feedtext));
		type(fb, R.id.et_feedcontent, "打开挑战就退出");
		type(fb, R.id.et_contact, "13800000011");
		fb.findViewById(R.id.tv_submit).performClick();
		settle();
		assertEquals("提交成功", toast());
		assertTrue(fb.isFinishing());
		// The server keeps one record per submission; this one must carry the user's id and the
		// chosen type, content and contact.
		JSONObject f = server.store.feedbacks.get(0);
		assertEquals(id, f.getString("customer_id"));
		assertEquals("闪退", f.getString("yjlx"));
		assertEquals("打开挑战就退出", f.getString("neirong"));
		assertEquals("13800000011", f.getString("lxfs"));
	}

	@Test
	public void emptyFeedbackFieldsAndAnUnchosenHardnessAreRefused() {
		login("13800000012");
		// The feedback screen is built directly after logging in, to test its field checks.
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(fb, R.id.et_feedcontent, "内容");
		type(fb, R.id.et_contact, "qq 123");
		// With no type chosen, submitting is refused even though content and contact are filled.
		fb.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择反馈类型", toast());
		fb.findViewById(R.id.ll_select).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Content of only spaces counts as empty.
		type(fb, R.id.et_feedcontent, "  ");
		fb.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写反馈内容", toast());
		type(fb, R.id.et_feedcontent, "内容");
		// An empty contact is refused last, after type and content pass.
		type(fb, R.id.et_contact, "");
		fb.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写联系方式", toast());
		// Lets any stray request finish before checking that none of the refused submits reached
		// the server.
		settle();
		assertTrue(server.store.feedbacks.isEmpty());
		assertFalse(fb.isFinishing());
		// 没选硬度就保存: 服务器不收, 留在本页
		SaveMyWaterActivity save = Robolectric.buildActivity(SaveMyWaterActivity.class).setup().get();
		// Saving with no hardness chosen is sent but rejected by the server; the screen stays open
		// and opens nothing.
		save.findViewById(R.id.tv_save).performClick();
		settle();
		assertEquals("保存失败", toast());
		assertFalse(save.isFinishing());
		assertNull(shadowOf(save).getNextStartedActivity());
	}
}
