/*
 * Checks screenshot sharing and its rewards. The first test logs in and opens the history chart
 * from the MeiCe tab, which saves a screenshot and starts ShareViewActivity. Each target is tapped
 * in turn, with WeChat answers fed back through WXEntryActivity and the Weibo answer through a new
 * intent. It then reads the reward entries the server stored for that customer. The second test
 * opens the share screen with no screenshot, then writes one. It feeds WeChat's cancel, deny and
 * success codes, and expects a reward only for success.
 */
package com.ao;

import static com.ao.PointsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;
import com.ao.aixilian.wxapi.WXEntryActivity;
import com.ao.utils.FilePathUtils;
import com.ao.view.ShareViewActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 截图分享: 图表界面保存截图, ShareViewActivity 分享到微信好友/朋友圈、QQ、QQ空间、微博, 每次分享得洗脸币 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenshotTest extends Harness {

	/**
	 * Each of the customer's ledger entries becomes "type/cent/destination". Sorting them means
	 * the order in which the rewards arrive does not matter.
	 */
	private List<String> destinations(String id) {
		List<String> out = new ArrayList<String>();
		for (JSONObject e : server.store.ledger)
			if (e.getString("customer_id").equals(id))
				out.add(e.getString("cent_type") + "/" + e.getString("cent") + "/" + e.getString("share_destination"));
		Collections.sort(out);
		return out;
	}

	@Test
	public void historyChartSharedEverywhereEarnsPoints() {
		String id = login("13800000022");
		// The "test" extra opens the MeiCe tab.
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class, new Intent().putExtra("test", "2")).setup().get();
		idle(100);
		tab.findViewById(R.id.rl_speedtest).performClick();
		Activity meice = start(tab);
		meice.findViewById(R.id.header_right).performClick();
		Activity history = start(meice);
		// Lets the history chart load and draw before it is captured.
		idle(1000);
		// Share saves the screenshot to the share path and then starts ShareViewActivity.
		history.findViewById(R.id.tv_share).performClick();
		assertTrue(new File(FilePathUtils.getSharePath()).isFile());
		Intent shareIntent = shadowOf(history).getNextStartedActivity();
		ActivityController<ShareViewActivity> controller = Robolectric.buildActivity(ShareViewActivity.class, shareIntent).setup();
		ShareViewActivity share = controller.get();
		for (int row : new int[] { R.id.ll_weixinfriend, R.id.ll_weixinspace }) { // 微信回答成功: WXEntryActivity 加分
			share.findViewById(row).performClick();
			// With no error code added, the answer counts as success, as the toast asserted next
			// shows.
			Robolectric.buildActivity(WXEntryActivity.class, shadowOf(share).getNextStartedActivity()).setup();
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		share.findViewById(R.id.ll_qqfriend).performClick();
		share.findViewById(R.id.ll_qqspace).performClick();
		// Five shares in all: the QQ and QQ space taps both record destination 4.
		share.findViewById(R.id.ll_sina).performClick();
		controller.newIntent(shadowOf(share).getNextStartedActivity()); // 微博回到分享界面
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Five rewards of 10 make 50.
		waitUntil(() -> server.store.balance(id) == 50);
		assertEquals(Arrays.asList("50/10/1", "50/10/2", "50/10/3", "50/10/4", "50/10/4"), destinations(id)); // 3微博 4QQ
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // 文件不在时 decodeFile 给 null, 如在设备上
	public void cancelledOrDeniedWeChatShareEarnsNothing() throws Exception {
		String id = login("13800000023");
		File shot = new File(FilePathUtils.getSharePath()); // 截图由图表界面保存, 这里直接写
		// Opened directly with type "3", not from the chart.
		ShareViewActivity share = Robolectric.buildActivity(ShareViewActivity.class, new Intent().putExtra("type", "3")).setup().get();
		for (int row : new int[] { R.id.ll_weixinfriend, R.id.ll_sina }) // 截图还没有: 不分享, 也不崩溃
			share.findViewById(row).performClick();
		// No target screen was started while the file was missing.
		assertNull(shadowOf(share).getNextStartedActivity());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A real 200x200 PNG, so decoding it succeeds.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String[] toasts = { "分享已取消", "分享被拒绝", "分享成功" };
		int[] codes = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_OK };
		for (int i = 0; i < 3; i++) {
			share.findViewById(R.id.ll_weixinfriend).performClick();
			Intent answer = shadowOf(share).getNextStartedActivity().putExtra("_wxapi_baseresp_errcode", codes[i]);
			Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
			// Cancel and deny each show their own toast. Only ERR_OK earns, so the balance reaches
			// 10.
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		waitUntil(() -> server.store.balance(id) == 10);
		// Gives any late reward request time to reach the server before asserting that exactly one
		// entry exists.
		idle(500);
		assertEquals(Arrays.asList("50/10/1"), destinations(id));
	}
}
