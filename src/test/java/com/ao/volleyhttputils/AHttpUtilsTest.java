/*
 * Feeds hand-written server answers straight into the AHttpUtils parse methods, with no network,
 * and checks the entity getters the screens read. Most answers are a JSON array whose item 0 holds
 * isSuccess, an optional error and other top-level keys, plus a data array that becomes getLists()
 * in the same order; the Bluetooth answer is a bare object instead. The three tests cover list
 * parsing, failure answers, and keys that are absent or empty. They run under Robolectric.
 */
package com.ao.volleyhttputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ao.entity.AllInformationRes;
import com.ao.entity.AllRecentTaskData;
import com.ao.entity.AllShowingDataRes;
import com.ao.entity.BlueToothResponse;
import com.ao.entity.CommentRes;
import com.ao.entity.InformationsRes;
import com.ao.entity.MyExChangeRes;
import com.ao.entity.ValRes;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AHttpUtils 把服务器的应答(JSON数组，第0项带 isSuccess)转成界面读取的实体
 */
@RunWith(RobolectricTestRunner.class)
public class AHttpUtilsTest {

	private static String info(String id, String title) {
		return "{\"collected\":\"0\",\"create_date\":\"1420000000000\",\"info_img\":\"http://img/" + id
				+ ".png\",\"info_id\":\"" + id + "\",\"info_like\":\"3\",\"info_read\":\"8\",\"liked\":\"0\",\"title\":\""
				+ title + "\",\"url\":\"http://info/" + id + "\"}";
	}

	@Test
	public void listAnswersGiveTheItemsInOrderWithTheirPagingIds() {
		// Two items, 12 then 9, so the order of getLists() and the mapping of info_img to getImg
		// and url to getUrl can both be checked.
		AllInformationRes infos = AHttpUtils.getInformations("[{\"isSuccess\":\"yes\",\"data\":["
				+ info("12", "补水小贴士") + "," + info("9", "洗脸的正确方法") + "]}]");
		assertEquals("yes", infos.getIsSuccess());
		assertEquals(2, infos.getLists().size());
		InformationsRes first = infos.getLists().get(0);
		assertEquals("补水小贴士", first.getTitle());
		assertEquals("http://img/12.png", first.getImg());
		assertEquals("http://info/12", first.getUrl());
		// 下一页的 last_id 取最后一项的 info_id
		assertEquals("9", infos.getLists().get(1).getInfo_id());

		// A comment item carries both comment_id and row_id; getRow_id must return row_id, 7, not
		// comment_id, 31.
		CommentRes comments = AHttpUtils.getCommentList("[{\"isSuccess\":\"yes\",\"data\":[{\"nick_name\":\"小美\","
				+ "\"comment\":\"好用\",\"comment_id\":\"31\",\"create_date\":\"1420000000000\","
				+ "\"customer_id\":\"5\",\"row_id\":\"7\"}]}]");
		assertEquals("小美", comments.getLists().get(0).getNick_name());
		assertEquals("7", comments.getLists().get(0).getRow_id());

		// 晒单图片：share_img 数组中没有地址的项被跳过
		AllShowingDataRes shares = AHttpUtils.getShowingList("[{\"isSuccess\":\"yes\",\"data\":[{\"share_content\":\"打卡\","
				+ "\"community_id\":\"10\",\"create_date\":\"1420000000000\",\"row_id\":\"4\",\"share_comment\":\"0\","
				+ "\"share_like\":\"2\",\"nick_name\":\"小美\",\"head_img\":\"http://img/h.png\",\"share_id\":\"4\","
				+ "\"liked\":\"1\",\"share_img\":[{\"share_img\":\"http://img/a.png\"},{}]}]}]");
		assertEquals(Arrays.asList("http://img/a.png"), shares.getLists().get(0).getShare_img());
		// getLike reads the item's liked key, here 1, not share_like, which is 2.
		assertEquals("1", shares.getLists().get(0).getLike());
	}

	@Test
	public void failureAnswersKeepTheServerError() {
		// A failed answer still has an empty data array; the parser must give an empty list, not
		// null, and copy error through.
		AllInformationRes infos = AHttpUtils
				.getInformations("[{\"isSuccess\":\"no\",\"error\":\"没有更多资讯\",\"data\":[]}]");
		assertEquals("no", infos.getIsSuccess());
		assertEquals("没有更多资讯", infos.getError());
		assertTrue(infos.getLists().isEmpty());

		// The captcha answer has no captcha key on failure, so getCaptcha stays null.
		ValRes val = AHttpUtils.getValResponse("[{\"isSuccess\":\"no\",\"error\":\"手机号码不正确\"}]");
		assertEquals("no", val.getIsSuccess());
		assertEquals("手机号码不正确", val.getError());
		assertNull(val.getCaptcha());
	}

	@Test
	public void fieldsReadWithHasAreLeftUnsetWhenMissing() {
		// The three items cover the three states of test_result: an empty string makes getIsEmpty
		// true, 45 makes it false, and an absent key leaves getTest_result null. The top-level
		// challenge_id is absent, so it stays null as well.
		AllRecentTaskData recent = AHttpUtils.getRecentTaskList("[{\"isSuccess\":\"yes\",\"have_complete\":\"0\","
				+ "\"data\":[{\"name\":\"1\",\"test_result\":\"\"},{\"name\":\"2\",\"test_result\":\"45\"},{\"name\":\"3\"}]}]");
		assertEquals("yes", recent.getIsSuccess());
		assertNull(recent.getChallenge_id());
		assertEquals(3, recent.getLists().size());
		assertTrue(recent.getLists().get(0).getIsEmpty());
		assertFalse(recent.getLists().get(1).getIsEmpty());
		assertNull(recent.getLists().get(2).getTest_result());
		// 厂商数据太短: 没有地址
		BlueToothResponse pen = AHttpUtils.getBlueToothInfo("{\"kCBAdvDataManufacturerData\":\"45a0c0ffee\",\"androidTestData\":\"45a0c0ffee\"}");
		assertEquals("45a0c0ffee", pen.getData());
		assertNull(pen.getMac());

		// This item has no used_date key, and the answer has no error key, so both getters give
		// null.
		MyExChangeRes exchanges = AHttpUtils.getMyExChange("[{\"isSuccess\":\"yes\",\"countCent\":\"120\",\"data\":[{"
				+ "\"cent\":\"50\",\"code_status\":\"0\",\"end_date\":\"2015-12-31\",\"end_status\":\"0\","
				+ "\"gift_code\":\"AX01\",\"gift_name\":\"洁面乳\",\"used_id\":\"3\"}]}]");
		assertEquals("AX01", exchanges.getLists().get(0).getGift_code());
		assertNull(exchanges.getLists().get(0).getUsed_date());
		assertNull(exchanges.getError());
	}
}
