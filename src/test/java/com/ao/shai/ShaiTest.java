/*
 * Covers the share feed: listing, paging, refresh, likes and images. It also covers posting from
 * the camera, the gallery or a completed challenge, EXIF rotation in the image helpers, gallery
 * keyboard navigation, and comments with replies and deletes. Helpers seed customers, posts and
 * comments into server.store, and tests check both the screens and what the server stored.
 * XListView adapters have one position before the data and one after it (the load-more row), so
 * data row k is at position k+1 and a page of n rows has n+2 items. Native graphics mode makes
 * decoded bitmaps carry real pixels, which the colour checks depend on.
 */
package com.ao.shai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ao.Harness;
import com.ao.aixilian.R;
import com.ao.aixilian.activity.CommentActivity;
import com.ao.aixilian.activity.ShaiActivity;
import com.ao.aixilian.activity.ShowingCompleteTaskActivity;
import com.ao.aixilian.activity.WantingShowActivity;
import com.ao.media.MediaProvider;
import com.ao.server.Store;
import com.ao.showing.ImagePagerActivity;
import com.ao.showing.LocalGalleryActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;

import javax.imageio.ImageIO;

import org.com.cctest.view.XListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 晒成就(ShaiActivity), 我要晒(WantingShowActivity, 相机/相册, 晒已完成挑战), 评论(CommentActivity) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ShaiTest extends Harness {
	/**
	 * Noon in the local zone. For example, AUG1 plus 6 days formats as 2015-08-07 in the feed.
	 */
	static final long AUG1 = LocalDate.of(2015, 8, 1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

	/** 一位有昵称和头像的作者 */
	JSONObject author(String id, String nick) {
		// The avatar reuses the first article's image, so server.store.articles must not be empty.
		JSONObject c = new JSONObject().fluentPut("customer_id", id).fluentPut("nick_name", nick)
				.fluentPut("head_img", server.store.articles.get(0).getString("info_img"));
		server.store.customers.add(c);
		return c;
	}

	/** 服务器上已有的晒单(图片借用资讯的配图) */
	JSONObject post(String id, String customerId, String community, String content, long date, int pictures) {
		// pictures cannot exceed the number of seeded articles. Post i takes article i's image.
		JSONArray imgs = new JSONArray();
		for (int i = 0; i < pictures; i++)
			imgs.add(server.store.articles.get(i).getString("info_img"));
		// An ordered JSONObject keeps fields in insertion order. create_date is stored as a string
		// of epoch milliseconds.
		JSONObject s = new JSONObject(true).fluentPut("share_id", id).fluentPut("customer_id", customerId)
				.fluentPut("community_id", community).fluentPut("share_content", content)
				.fluentPut("create_date", String.valueOf(date)).fluentPut("images", imgs);
		server.store.shares.add(s);
		return s;
	}

	/** 等列表(XListView)有rows行数据 */
	static XListView list(Activity a, int rows) {
		XListView lv = a.findViewById(R.id.lv);
		// Waits for rows data rows plus the two extra positions.
		waitUntil(() -> lv.getAdapter().getCount() == rows + 2);
		return lv;
	}

	static View row(XListView lv, int k) {
		return lv.getAdapter().getView(k + 1, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int bg(View v, int id) {
		// Returns the resource id the view's background was inflated from, so tests compare
		// against R.drawable ids.
		return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void feed() {
		String me = login("13800000001");
		author("900", "小美");
		for (int i = 1; i <= 6; i++)
			post("50" + i, i == 6 ? "900" : me, "20", i == 2 ? "" : "第" + i + "条", AUG1 + i * Store.DAY, i == 6 ? 2 : 0);
		ShaiActivity shai = Robolectric.buildActivity(ShaiActivity.class).setup().get();
		// The first page holds 5 of the 6 posts, newest first (506 down to 502).
		XListView lv = list(shai, 5);
		ListAdapter a = lv.getAdapter();
		View first = row(lv, 0);
		assertEquals("小美", text(first, R.id.tv_username));
		assertEquals("2015-08-07", text(first, R.id.tv_time));
		assertEquals("第6条", text(first, R.id.tv_content));
		assertEquals(R.drawable.tagshaizhuangji, bg(first, R.id.tv_tag));
		// Post 505 belongs to the logged-in user, who has no nick_name, so the feed shows the
		// anonymous label.
		assertEquals("匿名用户", text(row(lv, 1), R.id.tv_username));
		waitUntil(() -> ((ImageView) first.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable); // 头像
		GridView grid = first.findViewById(R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.grid_view).getVisibility());
		// Position 5 is post 502. Binding it into row 0's view must clear 506's text.
		assertEquals("", text(a.getView(5, row(lv, 0), lv), R.id.tv_content)); // 复用的行: 空内容的帖子不留上一条的字
		// 点第二张图: 从第二张开始看大图
		grid.performItemClick(null, 1, 1);
		Intent pager = shadowOf(shai).getNextStartedActivity();
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		// The viewer opens at the tapped image, so the indicator reads 2 of 2.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
		// 点赞
		first.findViewById(R.id.tv_dianzan).performClick();
		assertEquals("1", text(first, R.id.tv_dianzannum));
		assertEquals(R.drawable.dianzan1, bg(first, R.id.tv_dianzan));
		// The like is stored on the server under a key of user, "2" and share id.
		waitUntil(() -> server.store.likes.contains(me + "/2/506"));
		// 查看更多: 第二页从最后一条之后开始
		a.getView(a.getCount() - 1, null, lv).performClick();
		idle(2000);
		waitUntil(() -> a.getCount() == 6 + 2);
		assertEquals("第1条", text(row(lv, 5), R.id.tv_content));
		// 下拉刷新: 重取最新一页, 新帖在最前
		post("507", me, "50", "第7条", AUG1 + 7 * Store.DAY, 0);
		pull(lv);
		// A pull refresh replaces the list with the newest page of 5, with 507 first.
		assertEquals(5 + 2, a.getCount());
		assertEquals("第7条", text(row(lv, 0), R.id.tv_content));
	}

	/** 一张照片(JPEG) */
	static void picture(File f, int color) throws IOException {
		// A plain 64×48 JPEG of one colour at quality 90.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	/** 宿主的相机: 在EXTRA_OUTPUT处拍一张照片, 回答拍照请求 */
	static void camera(Activity a, int color) throws IOException {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		// The capture intent's EXTRA_OUTPUT must be a MediaProvider row. The photo is written to
		// that row's DATA path before the result is delivered.
		Cursor c = a.getContentResolver().query(r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		assertTrue(c.moveToFirst());
		picture(new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA))), color);
		c.close();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
	}

	/** 九宫格里已显示出照片的格数 */
	static int loaded(GridView grid) {
		int n = 0;
		// Each cell is rebuilt through getView, so only bitmaps the adapter already holds are
		// counted.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			n += ((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_picture)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		return n;
	}

	static void choose(int item) {
		// Clicks an item in the most recent alert dialog, such as the source or category chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void post() throws Exception {
		login("13800000001");
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// Three gallery pictures, on top of the camera shot added later.
		for (int i = 0; i < 3; i++)
			picture(new File(dcim, "IMG_" + i + ".jpg"), 0xff204060 + i * 0x30);
		ActivityController<ShaiActivity> feed = Robolectric.buildActivity(ShaiActivity.class).setup();
		feed.get().findViewById(R.id.rl_iwantshai).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's btn_cancel is the completed-challenge entry. btn1 opens the camera flow.
		assertEquals("晒已完成挑战", text(menu, R.id.btn_cancel));
		menu.findViewById(R.id.btn1).performClick();
		feed.pause().stop();
		WantingShowActivity w = Robolectric.buildActivity(WantingShowActivity.class, shadowOf(feed.get()).getNextStartedActivity()).setup().get();
		camera(w, 0xffff0000);
		GridView grid = w.findViewById(R.id.grid_view);
		// One photo plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		// 加号: 从相册选两张
		grid.getAdapter().getView(1, null, grid).performClick();
		choose(1);
		ShadowActivity.IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
		// The gallery may return at most 8 more pictures, since one of the 9 slots is taken.
		assertEquals(8, r.intent.getIntExtra("request_counts", 0));
		LocalGalleryActivity g = Robolectric.buildActivity(LocalGalleryActivity.class, r.intent).setup().get();
		GridView gallery = g.findViewById(R.id.grid_view);
		// Four gallery cells: the three DCIM files plus the camera shot.
		waitUntil(() -> gallery.getChildCount() == 4);
		((ViewGroup) gallery.getChildAt(0)).getChildAt(1).performClick();
		((ViewGroup) gallery.getChildAt(2)).getChildAt(0).performClick();
		g.findViewById(R.id.tv_topbar_right).performClick();
		shadowOf(w).receiveResult(r.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		// Three photos plus the add cell.
		assertEquals(4, grid.getAdapter().getCount());
		waitUntil(() -> loaded(grid) == 3);
		// 点拍的那张: 从相册换一张
		grid.getAdapter().getView(0, null, grid).performClick();
		choose(1);
		r = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, r.intent.getAction());
		// Replaces the camera shot with picked row 1, so cell 0 must no longer be red.
		shadowOf(w).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(r.intent.getData(), "1")));
		ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_picture);
		assertTrue(Color.red(((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(2, 2)) < 0x80); // 不再是红的
		w.findViewById(R.id.iv_xiala).performClick();
		choose(1);
		// Category item 1 is stored as community_id "20", as the assertion below shows.
		assertEquals("晒装机", text(w.getWindow().getDecorView(), R.id.tv_content));
		((EditText) w.findViewById(R.id.et_input)).setText("新装的软水机");
		w.findViewById(R.id.header_right).performClick();
		waitUntil(w::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject s = server.store.shares.get(0);
		assertEquals("20", s.getString("community_id"));
		assertEquals("新装的软水机", s.getString("share_content"));
		assertEquals(3, s.getJSONArray("images").size());
		// Every uploaded image id must resolve to bytes on the server that decode as an image.
		for (Object img : s.getJSONArray("images"))
			assertNotNull(ImageIO.read(new ByteArrayInputStream(server.store.images.get(img))));
		// 回到晒成就: 新帖在最前, 带三张图
		feed.restart().resume();
		// The resumed feed reloads and shows the new post first with its three images.
		XListView lv = list(feed.get(), 1);
		assertEquals("新装的软水机", text(row(lv, 0), R.id.tv_content));
		assertEquals(3, ((GridView) row(lv, 0).findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	static boolean blueTop(Bitmap b) {
		int p = b.getPixel(b.getWidth() / 2, 2);
		// Samples the top centre pixel: mostly blue and not red.
		return Color.blue(p) > 0x80 && Color.red(p) < 0x80;
	}

	/** 倒着拍的照片(EXIF: 转180度), 上红下蓝: 转正后上面是蓝的 */
	@Test
	public void upsideDownPicture() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// The test does not log in. It works on one file, and out.jpg is written next to DCIM.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), f = new File(dcim, "IMG_0.jpg"), out = new File(dcim.getParent(), "out.jpg");
		dcim.mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		Canvas c = new Canvas(b);
		// The top half stays red and the bottom half becomes blue. Rotating by 180° should put
		// blue on top.
		c.clipRect(0, 24, 64, 48);
		c.drawColor(Color.BLUE);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
		exif.saveAttributes();
		// Both compressSimple helpers must apply the EXIF rotation, not only decode the pixels.
		assertTrue(blueTop(com.ao.showing.ImageProcess.compressSimple(f.getPath(), 64, 48))); // 相册的格子
		assertTrue(blueTop(com.ao.utils.ImageProcess.compressSimple(f.getPath(), 64, 48)));
		// 从相册选的(content://)
		com.ao.utils.ImageProcess.compressPicture_Pick_uri(RuntimeEnvironment.getApplication(), out.getPath(), Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		assertTrue(out.isFile());
		assertTrue(blueTop(BitmapFactory.decodeFile(out.getPath())));
	}

	/** 相册: 格子刚排出来、缩略图还没加载完, 就用键盘的End键翻到了最后 */
	@Test
	public void galleryJumpsToEnd() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		for (int i = 0; i < 30; i++)
			picture(new File(dcim, "IMG_" + i + ".jpg"), 0xff000000 + i * 0x070707);
		// Only create runs here, so the listener below is registered before the first layout.
		ActivityController<LocalGalleryActivity> g = Robolectric.buildActivity(LocalGalleryActivity.class, new Intent().putExtra("request_counts", 9)).create();
		GridView gallery = g.get().findViewById(R.id.grid_view);
		KeyEvent end = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END);
		gallery.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			// Fires at the first layout while thumbnails are still loading. The guard stops it
			// once the last of the 30 cells (position 29) is visible.
			if (gallery.getChildCount() > 0 && gallery.getLastVisiblePosition() < 29) {
				gallery.onKeyDown(end.getKeyCode(), end); // 第一下选中一格, 第二下翻到最后
				gallery.onKeyDown(end.getKeyCode(), end);
			}
		});
		g.start().postCreate(null).resume().visible();
		assertEquals(29, gallery.getLastVisiblePosition());
		// The thumbnail of the last visible cell must still load after the jump.
		waitUntil(() -> ((ImageView) ((ViewGroup) gallery.getChildAt(gallery.getChildCount() - 1)).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void completedChallenge() throws Exception {
		String me = login("13800000001");
		long start = System.currentTimeMillis() - 7 * Store.DAY;
		JSONObject results = new JSONObject(true);
		for (int d = 0; d < 7; d++)
			results.put(LocalDate.now().minusDays(7 - d).toString(), 70 + d);
		server.store.challenges.add(new JSONObject(true).fluentPut("challenge_id", "700").fluentPut("customer_id", me)
				.fluentPut("challenge_type", "1").fluentPut("challenge_time", "1").fluentPut("Create_Date", String.valueOf(start))
				.fluentPut("results", results));
		ActivityController<ShaiActivity> feed = Robolectric.buildActivity(ShaiActivity.class).setup();
		feed.get().findViewById(R.id.rl_iwantshai).performClick();
		// btn_cancel opens the completed-challenge screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancel).performClick();
		Activity done = Robolectric.buildActivity(ShowingCompleteTaskActivity.class, shadowOf(feed.get()).getNextStartedActivity()).setup().get();
		View screen = done.getWindow().getDecorView();
		waitUntil(() -> !text(screen, R.id.tv_reportdianpin).isEmpty());
		assertEquals("你的肌肤水润度良好，继续保持。", text(screen, R.id.tv_reportdianpin));
		BarDataSet bars = ((BarChart) done.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
		assertEquals(7, bars.getYVals().size());
		// The last bar is the newest day, 76.
		assertEquals(76f, bars.getYVals().get(6).getVal(), 0);
		done.findViewById(R.id.header_right).performClick();
		WantingShowActivity w = Robolectric.buildActivity(WantingShowActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
		// The post screen opens with the challenge image already set.
		assertTrue(((ImageView) w.findViewById(R.id.iv_pic)).getDrawable() instanceof BitmapDrawable);
		w.findViewById(R.id.iv_xiala).performClick();
		choose(0);
		w.findViewById(R.id.header_right).performClick();
		waitUntil(w::isFinishing);
		JSONObject s = server.store.shares.get(0);
		// Category item 0 maps to community "10". The post carries only the challenge image.
		assertEquals("10", s.getString("community_id"));
		assertEquals(1, s.getJSONArray("images").size());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(server.store.images.get(s.getJSONArray("images").get(0)))));
	}

	void comment(String id, String customerId, String shareId, String text) {
		// All comments share the same timestamp.
		server.store.comments.add(new JSONObject(true).fluentPut("comment_id", id).fluentPut("customer_id", customerId)
				.fluentPut("share_id", shareId).fluentPut("comment", text).fluentPut("create_date", String.valueOf(AUG1)));
	}

	@Test
	public void comments() {
		String me = login("13800000001");
		author("900", "小美");
		post("501", "900", "50", "大家好", AUG1, 0);
		for (int i = 1; i <= 6; i++)
			comment("80" + i, "900", "501", "评论" + i);
		ActivityController<ShaiActivity> feed = Robolectric.buildActivity(ShaiActivity.class).setup();
		XListView lv = list(feed.get(), 1);
		// The feed row shows the post's comment count.
		assertEquals("6", text(row(lv, 0), R.id.tv_pinglunnum));
		row(lv, 0).findViewById(R.id.tv_pinglun).performClick();
		feed.pause().stop();
		ActivityController<CommentActivity> cc = Robolectric.buildActivity(CommentActivity.class, shadowOf(feed.get()).getNextStartedActivity()).setup();
		// The first page shows 5 of the 6 comments, newest first, so row 0 is comment 6.
		XListView cl = list(cc.get(), 5);
		ListAdapter a = cl.getAdapter();
		assertEquals("小美", text(row(cl, 0), R.id.tv_name));
		assertEquals("评论6", text(row(cl, 0), R.id.tv_comment));
		a.getView(a.getCount() - 1, null, cl).performClick();
		idle(2000);
		// Load more brings the sixth comment, and comment 1 ends up last.
		waitUntil(() -> a.getCount() == 6 + 2);
		assertEquals("评论1", text(row(cl, 5), R.id.tv_comment));
		// 点别人的评论: 回复他
		cl.performItemClick(null, 1, 0);
		EditText et = cc.get().findViewById(R.id.et);
		assertEquals("回复 小美:", et.getText().toString());
		shadowOf(cc.get()).setCurrentFocus(et); // 用户点进输入框(Robolectric不跟踪焦点)
		et.append("谢谢");
		cc.get().findViewById(R.id.tv_send).performClick();
		// After sending, the list reloads to the first page of 5, with the new reply on top.
		waitUntil(() -> server.store.comments.size() == 7 && a.getCount() == 5 + 2);
		assertEquals("回复 小美:谢谢", text(row(cl, 0), R.id.tv_comment));
		// The logged-in user has no nick_name, so the reply shows as anonymous.
		assertEquals("匿名用户", text(row(cl, 0), R.id.tv_name));
		JSONObject m = server.store.comments.get(6);
		assertEquals(me, m.getString("customer_id"));
		assertEquals("501", m.getString("share_id"));
		// 回到晒成就: 评论数加一
		cc.get().findViewById(R.id.header_left).performClick();
		feed.restart().resume();
		// Resuming the feed re-fetches the posts, and the count rises to 7.
		waitUntil(() -> "7".equals(text(row(lv, 0), R.id.tv_pinglunnum)));
	}

	@Test
	public void likeToggles() {
		String me = login("13800000001");
		post("501", me, "50", "随便聊聊", AUG1, 0);
		View first = row(list(Robolectric.buildActivity(ShaiActivity.class).setup().get(), 1), 0), like = first.findViewById(R.id.tv_dianzan);
		String[] counts = { "1", "0", "1" };
		// Each click toggles the like: the count and icon change at once, and the server key
		// follows.
		for (String n : counts) {
			like.performClick();
			assertEquals(n, text(first, R.id.tv_dianzannum));
			assertEquals(n.equals("1") ? R.drawable.dianzan1 : R.drawable.dianzan, bg(first, R.id.tv_dianzan));
			waitUntil(() -> server.store.likes.contains(me + "/2/501") == n.equals("1"));
		}
		// 重新打开: 赞是存着的
		View again = row(list(Robolectric.buildActivity(ShaiActivity.class).setup().get(), 1), 0);
		assertEquals("1", text(again, R.id.tv_dianzannum));
		assertEquals(R.drawable.dianzan1, bg(again, R.id.tv_dianzan));
	}

	@Test
	public void postRules() throws Exception {
		login("13800000001");
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		for (int i = 0; i < 10; i++)
			picture(new File(dcim, "IMG_" + i + ".jpg"), 0xff000000 + i * 0x151515);
		ShaiActivity shai = Robolectric.buildActivity(ShaiActivity.class).setup().get();
		shai.findViewById(R.id.rl_iwantshai).performClick();
		// btn2 opens the post screen, which starts the gallery for a result straight away.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2).performClick();
		WantingShowActivity w = Robolectric.buildActivity(WantingShowActivity.class, shadowOf(shai).getNextStartedActivity()).setup().get();
		ShadowActivity.IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(LocalGalleryActivity.class.getName(), r.intent.getComponent().getClassName());
		// Cancelling the gallery leaves the post screen open with no pictures.
		shadowOf(w).receiveResult(r.intent, Activity.RESULT_CANCELED, null); // 相册里按了返回
		// 空帖: 没选分类不发; 选了分类但没有字也没有图, 服务器拒绝
		w.findViewById(R.id.header_right).performClick();
		assertEquals("请选择要晒到哪个分类", ShadowToast.getTextOfLatestToast());
		w.findViewById(R.id.iv_xiala).performClick();
		// Category item 2 is stored as community "30". The choice stays in place for the final
		// post below.
		choose(2);
		w.findViewById(R.id.header_right).performClick();
		// With a category but no text or pictures, the server rejects the post. The screen stays
		// open and nothing is stored.
		waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(w.isFinishing());
		assertTrue(server.store.shares.isEmpty());
		// 从相册: 最多选9张, 第9张后加号不见了
		GridView grid = w.findViewById(R.id.grid_view);
		// With no pictures, cell 0 is the add cell.
		grid.getAdapter().getView(0, null, grid).performClick();
		choose(1);
		r = shadowOf(w).getNextStartedActivityForResult();
		// With no photos, the full limit of 9 is requested.
		assertEquals(9, r.intent.getIntExtra("request_counts", 0));
		LocalGalleryActivity g = Robolectric.buildActivity(LocalGalleryActivity.class, r.intent).setup().get();
		GridView gallery = g.findViewById(R.id.grid_view);
		waitUntil(() -> gallery.getChildCount() == 10);
		for (int i = 0; i < 10; i++)
			((ViewGroup) gallery.getChildAt(i)).getChildAt(1).performClick();
		// Selecting the 10th picture is refused with a toast, so 9 are returned.
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		g.findViewById(R.id.tv_topbar_right).performClick();
		shadowOf(w).receiveResult(r.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		// Publishes while the 9 photos are still being compressed. The post must still wait and
		// carry all 9.
		w.findViewById(R.id.header_right).performClick(); // 照片还在压缩就发布
		waitUntil(() -> loaded(grid) == 9);
		// With 9 photos the add cell is gone.
		assertEquals(9, grid.getAdapter().getCount());
		waitUntil(w::isFinishing);
		assertEquals("30", server.store.shares.get(0).getString("community_id"));
		assertEquals(9, server.store.shares.get(0).getJSONArray("images").size());
	}

	@Test
	public void commentRules() {
		String me = login("13800000001");
		author("900", "小美");
		post("501", "900", "50", "大家好", AUG1, 0);
		// 801 is by 小美 and 802 by the logged-in user. Position 1 holds 802 and position 2 holds
		// 801, as the clicks below show.
		comment("801", "900", "501", "小美的评论");
		comment("802", me, "501", "我的评论");
		ShaiActivity shai = Robolectric.buildActivity(ShaiActivity.class).setup().get();
		row(list(shai, 1), 0).findViewById(R.id.tv_pinglun).performClick();
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, shadowOf(shai).getNextStartedActivity()).setup().get();
		XListView cl = list(c, 2);
		View bar = c.findViewById(R.id.rl_bottom);
		// 空评论不发
		c.findViewById(R.id.tv_send).performClick();
		// An empty comment is not sent.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// 取消收起输入栏; 点别人的评论: 不能删, 输入栏出来回复他
		c.findViewById(R.id.tv_cancel).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		// Keeps the current latest dialog so the test can check that no new one appears.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		cl.performItemClick(null, 2, 0);
		// Tapping someone else's comment shows no delete dialog and brings back the input bar for
		// a reply.
		assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// 点自己的评论: 可以删
		cl.performItemClick(null, 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除这条评论吗?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting your own comment leaves one comment plus the two extra positions, and the
		// server keeps only 801.
		waitUntil(() -> cl.getAdapter().getCount() == 1 + 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小美的评论", text(row(cl, 0), R.id.tv_comment));
		assertEquals(1, server.store.comments.size());
		assertEquals("801", server.store.comments.get(0).getString("comment_id"));
		// 下拉刷新: 重取最新一页, 新评论在最前
		comment("803", "900", "501", "新评论");
		// A pull refresh fetches the newest page, with the new comment first and two comments in
		// total.
		pull(cl);
		assertEquals("新评论", text(row(cl, 0), R.id.tv_comment));
		assertEquals(2 + 2, cl.getAdapter().getCount());
	}
}
