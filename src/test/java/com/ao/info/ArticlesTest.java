/*
 * Robolectric tests of the article features against Harness's test server. They cover the home
 * tab's banner and news, the InformationMiddleActivity lists with paging, pull-to-refresh and
 * sub-tabs, the article page and its read count, the share sheet's collect and points-per-share,
 * the collection list, logged-out use and failed loads. A Volley finished-request listener counts
 * answers in answered, so helpers can wait for a list's delayed load. titles reads the rows a list
 * shows, and the titles(String...) overload builds the expected list from server.store.
 */
package com.ao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ao.Harness;
import com.ao.aixilian.AiXiLianApplication;
import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;
import com.ao.aixilian.activity.InformationActivity;
import com.ao.aixilian.activity.InformationMiddleActivity;
import com.ao.aixilian.activity.InformationShareActivity;
import com.ao.aixilian.activity.MyCollectionActivity;
import com.ao.aixilian.wxapi.WXEntryActivity;
import com.ao.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home articles, article lists, article page and share sheet, collections. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends Harness {

	/**
	 * Toast expected from both the home tab and a list when the server cannot be reached.
	 */
	private static final String LOADING_ERROR = "加载失败，请稍后重试";

	/** Titles the list's rows show (rows after the XListView header, before its footer). */
	private static List<String> titles(ListView lv, int id) {
		// Skips XListView's header and footer rows. For example, one header, three rows and one
		// footer give a count of 5, and k runs from 1 to 3.
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int k = lv.getHeaderViewsCount(); k < a.getCount() - lv.getFooterViewsCount(); k++)
			out.add(text(a.getView(k, null, lv), id));
		return out;
	}

	/**
	 * Accepts an Activity or a View, because rows from getView are not attached to any activity.
	 */
	private static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * Expected titles, read from the server's articles in the order of the ids given.
	 */
	private List<String> titles(String... ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids)
			out.add(server.store.article(id).getString("title"));
		return out;
	}

	/**
	 * Only counts requests finished after countAnswers registered its listener.
	 */
	private int answered; // Volley requests finished (answer or error delivered on the main looper)

	private void countAnswers() {
		// Each call adds another listener to the app-wide queue, so calling it twice in one test
		// would count every request twice.
		AiXiLianApplication.getHttpQueue().addRequestFinishedListener(r -> answered++);
	}

	/** Waits for the load the list starts after its 2 s delay to be answered. */
	private void loaded(int before) {
		// 2100 ms covers the list's 2 s delay before it sends the load. The wait then ends once at
		// least one more request has finished than before.
		idle(2100);
		waitUntil(() -> answered > before);
	}

	/** Taps the footer "查看更多". */
	private void more(ListView lv) {
		// The count is taken before the tap, so loaded waits for this tap's answer and not an
		// earlier one.
		int n = answered;
		ListAdapter a = lv.getAdapter();
		// The footer is the adapter's last position.
		a.getView(a.getCount() - 1, null, lv).performClick();
		loaded(n);
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Registers the answer counter before the main screen is built, so its first requests are
	 * counted.
	 */
	private FragmentTab home() {
		countAnswers();
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class).setup().get();
		ListView news = tab.findViewById(R.id.lv);
		// 版本、轮播、快讯三个请求都答完(答复到来前切走标签, 首页会因 getActivity() 为 null 崩溃)
		waitUntil(() -> answered >= 3 && news.getAdapter() != null && news.getAdapter().getCount() == 5);
		return tab;
	}

	@Test
	public void homeShowsBannerAndNewsAndOpensAndLogsTheRead() {
		FragmentTab tab = home();
		ListView news = tab.findViewById(R.id.lv);
		// The news list shows the five newest news articles, 4 to 8.
		assertEquals(titles("4", "5", "6", "7", "8"), titles(news, R.id.tv_title));
		// The reader count of the first article starts at 0.
		assertEquals("0", text(news.getAdapter().getView(0, null, news), R.id.tv_reader));
		// 轮播: 三篇 40 类文章, 指示器三个圆点, 点当前页打开第一篇
		ViewFlow banner = tab.findViewById(R.id.viewflow);
		assertEquals(3, banner.getViewsCount());
		// Clicking the selected banner page opens article 1 in InformationActivity.
		banner.getSelectedView().performClick();
		assertEquals(titles("1").get(0), text(open(tab, InformationActivity.class), R.id.header_text));

		// The news list has no header offset: position 0 is article 4.
		news.performItemClick(null, 0, 0);
		InformationActivity article = open(tab, InformationActivity.class);
		assertEquals(titles("4").get(0), text(article, R.id.header_text));
		// The WebView loads the server's base address joined with the article's relative url.
		assertEquals(server.baseUrl() + server.store.article("4").getString("url"),
				shadowOf((WebView) article.findViewById(R.id.baseweb_webview)).getLastLoadedUrl());
		// Opening the article makes the server mark it read.
		waitUntil(() -> "1".equals(server.store.article("4").getString("info_read")));

		tab.findViewById(R.id.tv_meizhimore).performClick();
		InformationMiddleActivity more = open(tab, InformationMiddleActivity.class);
		assertEquals("美知快讯", text(more, R.id.header_text));
		ListView lv = more.findViewById(R.id.lv);
		// The 美知快讯 list's first page holds three articles.
		waitUntil(() -> titles(lv, R.id.tv_title).size() == 3);
		assertEquals(titles("4", "5", "6"), titles(lv, R.id.tv_title));
	}

	@Test
	public void articleListsPageRefreshSubTabsAndOpen() {
		FragmentTab tab = home();
		tab.findViewById(R.id.ll_nvshen).performClick();
		InformationMiddleActivity nvshen = open(tab, InformationMiddleActivity.class);
		assertEquals("女神必读", text(nvshen, R.id.header_text));
		ListView lv = nvshen.findViewById(R.id.lv);
		waitUntil(() -> titles(lv, R.id.tv_title).size() == 3);
		assertEquals(titles("9", "10", "11"), titles(lv, R.id.tv_title));
		more(lv);
		assertEquals(titles("9", "10", "11", "12"), titles(lv, R.id.tv_title));
		// Position 4 is the fourth row, article 12, because XListView's header takes position 0.
		lv.performItemClick(null, 4, 0);
		assertEquals(titles("12").get(0), text(open(nvshen, InformationActivity.class), R.id.header_text));
		waitUntil(() -> "1".equals(server.store.article("12").getString("info_read")));

		// 水润知秘: 全部(90)里分页, 下拉刷新重取最新一页; 子标签柔化(60)之后的分页仍在60里
		tab.findViewById(R.id.ll_shuirun).performClick();
		InformationMiddleActivity shuirun = open(tab, InformationMiddleActivity.class);
		assertEquals(View.VISIBLE, shuirun.findViewById(R.id.ll_bg).getVisibility());
		ListView sl = shuirun.findViewById(R.id.lv);
		waitUntil(() -> titles(sl, R.id.tv_title).size() == 3);
		// A new type-80 article is put at the front of the server's list, so only a refresh of the
		// first page can show it.
		server.store.articles.add(0, new JSONObject().fluentPut("info_id", "19").fluentPut("info_type", "80").fluentPut("title", "新图说")
				.fluentPut("info_read", "0").fluentPut("info_img", "").fluentPut("url", "/info/19.html").fluentPut("create_date", "0"));
		pull(sl);
		// The refreshed page starts with the new article and stays three rows long.
		assertEquals(titles("19", "13", "14"), titles(sl, R.id.tv_title));
		idle(1000);
		shuirun.findViewById(R.id.tv_rou).performClick();
		// The sub-tab reloads with only its own articles, two rows.
		waitUntil(() -> titles(sl, R.id.tv_title).size() == 2);
		more(sl);
		// Loading more under the sub-tab adds nothing, because paging stays within its own
		// category.
		assertEquals(titles("13", "14"), titles(sl, R.id.tv_title));
	}

	@Test
	public void shareSheetCollectsAndEachShareEarnsPoints() {
		String cid = login("13800000004");
		// Clears intents queued before the main screen exists, so open sees only the tab's own
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		FragmentTab tab = home();
		((ListView) tab.findViewById(R.id.lv)).performItemClick(null, 1, 0);
		InformationActivity article = open(tab, InformationActivity.class);
		article.findViewById(R.id.header_right).performClick();
		// Kept as a controller so the share apps' replies can be delivered through newIntent.
		ActivityController<InformationShareActivity> sheet = Robolectric.buildActivity(InformationShareActivity.class,
				shadowOf(article).getNextStartedActivity()).setup();
		InformationShareActivity s = sheet.get();
		s.findViewById(R.id.ll_shoucang).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The collection saved on the server is for article 5.
		assertEquals("5", server.store.collections.get(0).getString("info_id"));

		idle(1000);
		s.findViewById(R.id.ll_weixinfriend).performClick();
		// Builds the WXEntryActivity from the intent the sheet started, so its reply handling runs
		// and a share is recorded.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(s).getNextStartedActivity()).setup();
		waitUntil(() -> server.store.ledger.size() == 1);
		idle(1000);
		s.findViewById(R.id.ll_qqfriend).performClick();
		waitUntil(() -> server.store.ledger.size() == 2);
		idle(1000);
		s.findViewById(R.id.ll_sina).performClick(); // 微博里取消了: 不加积分
		// An errcode of 1 in the reply marks the share as cancelled; no points are given.
		sheet.newIntent(shadowOf(s).getNextStartedActivity().putExtra("_weibo_resp_errcode", 1));
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		idle(1000);
		s.findViewById(R.id.ll_sina).performClick();
		// Counts toasts before the successful reply, to check it adds exactly one.
		int toasts = ShadowToast.shownToastCount();
		sheet.newIntent(shadowOf(s).getNextStartedActivity()); // 微博的应答
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> server.store.ledger.size() == 3);
		List<String> where = new ArrayList<String>();
		// Each entry must be 10 points of cent_type 40 for article 5, for this customer.
		for (JSONObject e : server.store.ledger) {
			assertEquals(cid + "/10/40/5", e.getString("customer_id") + "/" + e.getString("cent") + "/"
					+ e.getString("cent_type") + "/" + e.getString("ref_id"));
			where.add(e.getString("share_destination"));
		}
		assertEquals(java.util.Arrays.asList("1", "4", "3"), where); // 微信好友, QQ好友, 微博
		// Three rewarded shares at 10 each give a balance of 30.
		assertEquals(30, server.store.balance(cid));

		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView lv = mine.findViewById(R.id.lv);
		waitUntil(() -> titles(lv, R.id.tv_name).size() == 1);
		assertEquals(titles("5"), titles(lv, R.id.tv_name));
		// 又收藏了一篇: 下拉刷新取最新一页
		server.store.collections.add(new JSONObject().fluentPut("customer_id", cid).fluentPut("info_id", "4").fluentPut("create_date", "0"));
		pull(lv);
		assertEquals(titles("4", "5"), titles(lv, R.id.tv_name));
		// Collecting and refreshing give no points.
		assertEquals(3, server.store.ledger.size());
	}

	@Test
	public void collectionsListPageOpenAndCancel() {
		String cid = login("13800000016");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (String id : new String[] { "4", "5", "6", "7" }) {
			JSONObject col = new JSONObject();
			col.put("customer_id", cid);
			col.put("info_id", id);
			// Current time as the collection date; the list is expected newest first, so 7 comes
			// before 6, 5 and 4.
			col.put("create_date", String.valueOf(System.currentTimeMillis()));
			server.store.collections.add(col);
		}
		FragmentTab tab = home();
		// The collection entry sits on the personal tab, which must be shown first.
		tab.findViewById(R.id.tab_rb_3).performClick();
		idle(100);
		tab.findViewById(R.id.ll_mycollection).performClick();
		MyCollectionActivity mine = open(tab, MyCollectionActivity.class);
		ListView lv = mine.findViewById(R.id.lv);
		// The first page holds three of the four collections.
		waitUntil(() -> titles(lv, R.id.tv_name).size() == 3);
		assertEquals(titles("7", "6", "5"), titles(lv, R.id.tv_name)); // 新收藏的在前
		more(lv);
		assertEquals(titles("7", "6", "5", "4"), titles(lv, R.id.tv_name));
		// Position 2 is the second row, article 6, after the header.
		lv.performItemClick(null, 2, 0);
		assertEquals(titles("6").get(0), text(open(mine, InformationActivity.class), R.id.header_text));

		// Row 1 is the first item below the header, article 7; its delete button cancels that
		// collection.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_delete).performClick();
		waitUntil(() -> titles(lv, R.id.tv_name).size() == 3);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(titles("6", "5", "4"), titles(lv, R.id.tv_name));
		// The cancelled collection is gone from the server too.
		assertEquals(3, server.store.collections.size());
		for (JSONObject col : server.store.collections)
			assertTrue(!col.getString("info_id").equals("7"));
		// 全部取消后再点"查看更多"
		for (int left = 2; left >= 0; left--) {
			// Copied because the lambda needs an effectively final value.
			int n = left;
			lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_delete).performClick();
			waitUntil(() -> titles(lv, R.id.tv_name).size() == n);
		}
		// Taps the footer with nothing left; after the load delay the list and the server both
		// stay empty.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		idle(2100);
		assertTrue(titles(lv, R.id.tv_name).isEmpty() && server.store.collections.isEmpty());
	}

	@Test
	public void pagingStopsLoggedOutListsLoadAndFailedLoadsToast() {
		// 未登录: customer_id 为 -1 照样取列表; 最后一页之后不再增加
		assertEquals("", prefs().getString("customerId", ""));
		countAnswers();
		// The type extra kuaixun picks the news list.
		Intent kuaixun = new Intent(RuntimeEnvironment.getApplication(), InformationMiddleActivity.class)
				.putExtra("type", "kuaixun");
		InformationMiddleActivity list = Robolectric.buildActivity(InformationMiddleActivity.class, kuaixun).setup().get();
		ListView lv = list.findViewById(R.id.lv);
		waitUntil(() -> titles(lv, R.id.tv_title).size() == 3);
		more(lv);
		// The second load returns nothing new, so the list stays at all five articles.
		more(lv);
		assertEquals(titles("4", "5", "6", "7", "8"), titles(lv, R.id.tv_title));

		// 未登录收藏: 提示先登录, 服务器不记
		InformationShareActivity sheet = Robolectric.buildActivity(InformationShareActivity.class,
				new Intent().putExtra("infoid", "4").putExtra("title", "t").putExtra("url", "u")).setup().get();
		idle(1000);
		sheet.findViewById(R.id.ll_shoucang).performClick();
		assertEquals("请您先登录后再收藏", ShadowToast.getTextOfLatestToast());
		// A logged-out collect prompts for login and closes the sheet.
		assertTrue(sheet.isFinishing());
		assertTrue(server.store.collections.isEmpty());

		// 连不上服务器: 首页和列表提示加载失败
		System.setProperty("aixilian.server", "http://127.0.0.1:1");
		ShadowToast.reset();
		Robolectric.buildActivity(FragmentTab.class).setup();
		// The home tab reports the failed load with the error toast.
		waitUntil(() -> LOADING_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		InformationMiddleActivity failed = Robolectric.buildActivity(InformationMiddleActivity.class, kuaixun).setup().get();
		waitUntil(() -> LOADING_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		// A failed list load leaves the list empty.
		assertTrue(titles((ListView) failed.findViewById(R.id.lv), R.id.tv_title).isEmpty());
	}
}
