/*
 * Checks the bounty board that employee accounts reach from the personal tab, and the same screen
 * opened on its own. The first test adds recommend records for MOA001 to the server store and logs
 * in through Harness. It then walks tab, ranking screen and recommend list, asserting ranking text
 * and progress bars, paging, and pull-to-refresh. The second test builds MyShangJinBangActivity
 * directly for two accounts and checks the tier or shortfall lines each one gets. Screen reading,
 * paging and launching come from PointsTest; the server, login, waiting and pulling come from
 * Harness.
 */
package com.ao;

import static com.ao.PointsTest.loadMore;
import static com.ao.PointsTest.rows;
import static com.ao.PointsTest.start;
import static com.ao.PointsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;
import com.ao.aixilian.activity.MyShangJinBangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 赏金榜: 推广员(is_moa_employee=Y)的排名数字、进度条, 以推广码推荐的人(分页) */
@RunWith(RobolectricTestRunner.class)
public class BountyTest extends Harness {

	/**
	 * Reads a bar as "progress/max", so one string checks both the value and the scale of each
	 * bar.
	 */
	private static String bar(Activity a, int id) {
		ProgressBar pb = a.findViewById(id);
		return pb.getProgress() + "/" + pb.getMax();
	}

	@Test
	public void employeeSeesRankingAndPagedRecommends() {
		for (int i = 0; i < 8; i++) // MOA001 共12条推荐, 每页10条
			server.store.recommends.add(new JSONObject().fluentPut("promotion_code", "MOA001")
					.fluentPut("content", "客户" + i + " 购买软水机1台").fluentPut("row_id", "r" + i));
		login("13900000001");
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class).setup().get();
		tab.findViewById(R.id.tab_rb_3).performClick();
		idle(100);
		assertEquals("推荐码：MOA001", text(tab, R.id.boundycode));
		tab.findViewById(R.id.ll_myshangjinbang).performClick();
		Activity rank = start(tab);
		// The percentage shows "--" until the server answers, so every read below sees loaded
		// figures.
		waitUntil(() -> !text(rank, R.id.tv_prizeper).equals("--"));
		// 共18条推荐, 每档2人: MOA001(12) MOA002(3) 在第1档, MOA004(2) 第2档
		assertEquals("80% 12 1", text(rank, R.id.tv_prizeper) + " " + text(rank, R.id.tv_taishu) + " " + text(rank, R.id.tv_dang));
		assertEquals("53,640 18 12", text(rank, R.id.tv_totalmoney) + " " + text(rank, R.id.tv_totaltaishu) + " "
				+ text(rank, R.id.tv_totalfirsttaishu));
		// Each bar is progress over max. The money bar is 53640 of 100000, the same figure
		// tv_totalmoney shows as "53,640".
		assertEquals("53640/100000 18/50 12/18", bar(rank, R.id.pb_allmemberdacheng) + " " + bar(rank, R.id.pb_all_member_tai)
				+ " " + bar(rank, R.id.pb_firstrecommend_tai));
		assertEquals(View.VISIBLE, rank.findViewById(R.id.ll_inprizecity).getVisibility());
		assertEquals("0 12 3", text(rank, R.id.tv_kongquenumber) + " " + text(rank, R.id.tv_dangqiandangweifirst_tai) + " "
				+ text(rank, R.id.tv_dangqiandangweilast_tai));
		// The two current-tier bars for first and last place share a max of 15, holding 12 and 3.
		assertEquals("2/2 12/15 3/15", bar(rank, R.id.pb_dangqiankongque_renshu) + " "
				+ bar(rank, R.id.pb_dangqiandangweifirst_tai) + " " + bar(rank, R.id.pb_dangqiandangweilast_tai));

		rank.findViewById(R.id.tv_mysuggest).performClick();
		Activity mine = start(rank);
		// The first page holds 10 rows. Row 0 is 客户7, the last record added, so the list runs
		// newest first.
		waitUntil(() -> rows(mine).size() == 10);
		assertEquals("客户7 购买软水机1台 ", rows(mine).get(0));
		loadMore(mine);
		waitUntil(() -> rows(mine).size() == 12);
		// The twelfth row is not from the loop above, so it comes from the store's own data.
		assertEquals("王女士 购买软水机1台 ", rows(mine).get(11));
		// 新的推荐: 下拉刷新重取第一页
		server.store.recommends.add(new JSONObject().fluentPut("promotion_code", "MOA001").fluentPut("content", "新客户").fluentPut("row_id", "r8"));
		pull((ListView) mine.findViewById(R.id.lv));
		// A pull reloads page one and replaces the list rather than appending to it, so 12 rows
		// fall back to 10 with r8 on top.
		assertEquals(10, rows(mine).size());
		assertEquals("新客户 ", rows(mine).get(0));
	}

	@Test
	public void bountyBoardFromItsManifestEntry() {
		login("13900000003"); // MOA003: 1台, 入榜要2台
		Activity board = Robolectric.buildActivity(MyShangJinBangActivity.class).setup().get();
		waitUntil(() -> rows(board).size() == 1);
		assertEquals("杨女士 购买软水机1台 ", rows(board).get(0));
		// The shortfall line is polled rather than asserted once, so the test does not rely on it
		// arriving together with the list.
		waitUntil(() -> text(board, R.id.tv_mylay).equals("您还差1台，就有机会抽奖了！"));

		idle(1000); // 登录界面的防连点
		login("13900000002"); // MOA002: 3台, 第1档(MOA001 4台, MOA002 3台)
		Activity board2 = Robolectric.buildActivity(MyShangJinBangActivity.class).setup().get();
		// MOA002 has three recommends, one row each.
		waitUntil(() -> rows(board2).size() == 3);
		waitUntil(() -> text(board2, R.id.tv_lastlay).equals("1档最后一名推荐台数：3台"));
		assertEquals("您当前所在档位：第1档", text(board2, R.id.tv_youlay));
		assertEquals("1档第一名推荐台数：4台", text(board2, R.id.tv_firstlay));
		// An account inside a tier gets no shortfall line at all.
		assertEquals(View.GONE, board2.findViewById(R.id.tv_mylay).getVisibility());
	}
}
