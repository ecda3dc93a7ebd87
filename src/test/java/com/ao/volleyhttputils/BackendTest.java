/*
 * Runs the app's request path end to end against a local backend: post sends form parameters
 * through VolleyHttpRequest.String_request to a URL from VolleyHttpPath and waits for the answer.
 * Each test then parses that answer with AHttpUtils and checks the result. The inherited server
 * and its store hold the backend's state; the tests read it to learn the captcha that was sent,
 * and edit it to back-date a challenge. Two tests log in first through loginByCaptcha, which
 * yields the customer id their later calls pass as customer_id, and every call sends sig_in.
 */
package com.ao.volleyhttputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.ao.Harness;
import com.ao.entity.AllInformationRes;
import com.ao.entity.CreateTaskRes;
import com.ao.entity.GetWaterRes;
import com.ao.entity.LoginRes;
import com.ao.entity.TaskNumRes;
import com.ao.entity.UpUserRes;
import com.ao.entity.UserInfoRes;
import com.ao.entity.ValRes;
import com.ao.server.Store;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's request and parse code (VolleyHttpRequest, VolleyHttpPath, AHttpUtils) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends Harness {

	/**
	 * keyValues is read in pairs, key then value, so an odd count throws
	 * ArrayIndexOutOfBoundsException and a repeated key keeps its last value. The one-element
	 * array lets the anonymous handler hand back its result. Success stores the body and failure
	 * stores the text prefixed with "error: ", so either callback ends the wait.
	 */
	private static String post(String url, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		final String[] answer = new String[1];
		VolleyHttpRequest.String_request(url, params, new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				answer[0] = response;
			}

			@Override
			public void reqError(String error) {
				answer[0] = "error: " + error;
			}
		});
		waitUntil(() -> answer[0] != null);
		return answer[0];
	}

	/**
	 * Requests a captcha for mobile and checks it matches the one the store recorded. Logins with
	 * the captcha prefixed by 0, or with an empty captcha, must be refused. The real login then
	 * also sends the device fields esn, os, os_ver and app_ver, and the method returns the
	 * customer id from that answer.
	 */
	private String loginByCaptcha(String mobile) {
		ValRes val = AHttpUtils.getValResponse(post(VolleyHttpPath.getTelVal(), "mobile", mobile, "sig_in", "x"));
		assertEquals("yes", val.getIsSuccess());
		assertEquals(server.store.captcha(mobile), val.getCaptcha());
		// 登录须带上发给这个手机号的验证码
		for (String wrong : new String[] { "0" + val.getCaptcha(), "" })
			assertEquals("no", AHttpUtils.LoginResponse(post(VolleyHttpPath.Login(), "mobile", mobile, "captcha", wrong,
					"sig_in", "x")).getIsSuccess());
		LoginRes login = AHttpUtils.LoginResponse(post(VolleyHttpPath.Login(), "mobile", mobile, "captcha",
				val.getCaptcha(), "esn", "e1", "os", "x", "os_ver", "15", "app_ver", "1.0", "sig_in", "x"));
		assertEquals("yes", login.getIsSuccess());
		return login.getCustomerId();
	}

	@Test
	public void loginByCaptchaThenTheProfileReadsBack() {
		String id = loginByCaptcha("13800000001");
		UpUserRes saved = AHttpUtils.UploadUserMessage(post(VolleyHttpPath.SaveUserInfo(), "customer_id", id,
				"sig_in", "x", "action", "1", "nick_name", "小美"));
		assertEquals("yes", saved.getIsSuccess());
		UserInfoRes user = AHttpUtils.getUserInfo(post(VolleyHttpPath.getUserInfo(), "customer_id", id, "sig_in", "x"));
		assertEquals("yes", user.getIsSuccess());
		assertEquals("小美", user.getNick_name());
		// 同一手机号再登录是同一个用户
		assertEquals(id, loginByCaptcha("13800000001"));
	}

	@Test
	public void aChallengesResultsGiveItsNumberAverageAndTop() {
		// Moves the challenge's Create_Date back by two Store.DAY and stores results of 40 and 70
		// under the two previous ISO dates. With the 55 posted for today there are three results:
		// number 3, average (40 + 70 + 55) / 3 = 55, top 70.
		String id = loginByCaptcha("13800000002");
		CreateTaskRes task = AHttpUtils.getCreateTask(post(VolleyHttpPath.CreateTask(), "customer_id", id,
				"sig_in", "x", "challenge_time", "1", "challenge_type", "1"));
		assertEquals("yes", task.getIsSuccess());
		JSONObject c = server.store.challenge(task.getChallenge_id());
		c.put("Create_Date", String.valueOf(c.getLongValue("Create_Date") - 2 * Store.DAY));
		c.getJSONObject("results").put(LocalDate.now().minusDays(2).toString(), 40);
		c.getJSONObject("results").put(LocalDate.now().minusDays(1).toString(), 70);
		post(VolleyHttpPath.SaveTiaoZhanValue(), "challenge_id", task.getChallenge_id(), "customer_id", id,
				"sig_in", "x", "test_result", "55");
		TaskNumRes num = AHttpUtils.getTaskNum(post(VolleyHttpPath.getTaskNum(), "challenge_id",
				task.getChallenge_id(), "sig_in", "x"));
		assertEquals("yes", num.getIsSuccess());
		assertEquals("3", num.getNumber());
		assertEquals("55", num.getAvg_result());
		assertEquals("70", num.getTop_result());
	}

	@Test
	public void aListPagesByLastId() {
		// A last_id of -1 asks for the first page. Each later page passes the info_id of the
		// previous page's last item, and that item must not come back. With refresh_num 3 the
		// pages hold 3, 2 and then 0 items, so this info_type has five items in all.
		AllInformationRes first = AHttpUtils.getInformations(post(VolleyHttpPath.getInformations(),
				"customer_id", "-1", "sig_in", "x", "last_id", "-1", "info_type", "20", "refresh_num", "3"));
		assertEquals(3, first.getLists().size());
		String last = first.getLists().get(2).getInfo_id();
		AllInformationRes next = AHttpUtils.getInformations(post(VolleyHttpPath.getInformations(),
				"customer_id", "-1", "sig_in", "x", "last_id", last, "info_type", "20", "refresh_num", "3"));
		assertEquals(2, next.getLists().size());
		assertFalse(next.getLists().get(0).getInfo_id().equals(last));
		AllInformationRes end = AHttpUtils.getInformations(post(VolleyHttpPath.getInformations(), "customer_id",
				"-1", "sig_in", "x", "last_id", next.getLists().get(1).getInfo_id(), "info_type", "20",
				"refresh_num", "3"));
		assertEquals(0, end.getLists().size());
	}

	@Test
	public void anUnknownCustomerOrAMissingParameterIsRefused() {
		// Customer 999999 is expected to be unknown. Both this call and the captcha request
		// without a mobile must answer no and carry an error text.
		GetWaterRes nobody = AHttpUtils.getWaterResponse(post(VolleyHttpPath.getWaterValue(), "customer_id",
				"999999", "sig_in", "x"));
		assertEquals("no", nobody.getIsSuccess());
		assertNotNull(nobody.getError());
		ValRes noMobile = AHttpUtils.getValResponse(post(VolleyHttpPath.getTelVal(), "sig_in", "x"));
		assertEquals("no", noMobile.getIsSuccess());
		assertNotNull(noMobile.getError());
	}
}
