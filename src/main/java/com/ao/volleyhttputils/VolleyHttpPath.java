/*
 * Builds each server endpoint URL by joining a base address with a fixed /ODM/...action path. None
 * of these methods takes arguments, and each call builds a new string. The base is read on every
 * call rather than once, so no URL is cached and changing the property redirects all URLs built
 * after the change.
 */
package com.ao.volleyhttputils;

/**
 * 服务器接口地址；服务器地址取系统属性 aixilian.server
 */
public class VolleyHttpPath {

	private static String getBase() {
		return System.getProperty("aixilian.server", "http://127.0.0.1:8080");
	}

	// 登录/注册
	public static String Login() {
		return getBase() + "/ODM/login.action";
	}

	// 获取验证码
	public static String getTelVal() {
		return getBase() + "/ODM/getCaptcha.action";
	}

	// 获取用户信息
	public static String getUserInfo() {
		return getBase() + "/ODM/getCustomerInfo.action";
	}

	// 修改用户信息(昵称、性别、生日、城市、头像、测试笔)
	public static String SaveUserInfo() {
		return getBase() + "/ODM/saveCustomerInfo.action";
	}

	// 获取水质
	public static String getWaterValue() {
		return getBase() + "/ODM/getWaterQuality.action";
	}

	// 保存水质
	public static String saveWaterValue() {
		return getBase() + "/ODM/saveWaterQuality.action";
	}

	// 获取资讯
	public static String getInformations() {
		return getBase() + "/ODM/getInformation.action";
	}

	// 记录资讯阅读
	public static String SendReadNumber() {
		return getBase() + "/ODM/addInfoReadLog.action";
	}

	// 获取最新版本
	public static String getLastAppInfo() {
		return getBase() + "/ODM/getLastAppInfo.action";
	}

	// 挑战奖励积分
	public static String getTaskCent() {
		return getBase() + "/ODM/getChallengeTypeCent.action";
	}

	// 我的挑战列表
	public static String getTaskList() {
		return getBase() + "/ODM/getMyChallengeList.action";
	}

	// 创建挑战
	public static String CreateTask() {
		return getBase() + "/ODM/addChallenge.action";
	}

	// 删除挑战
	public static String DeleteTask() {
		return getBase() + "/ODM/deleteChallenge.action";
	}

	// 挑战的测试情况
	public static String getTaskNum() {
		return getBase() + "/ODM/getChallengeTestInfo.action";
	}

	// 提交挑战测试结果
	public static String SaveTiaoZhanValue() {
		return getBase() + "/ODM/saveChallengeResult.action";
	}

	// 挑战的测试数据
	public static String getTaskData() {
		return getBase() + "/ODM/getChallengeData.action";
	}

	// 最近一次挑战
	public static String getRecentTaskList() {
		return getBase() + "/ODM/getRecentChallengeData.action";
	}

	// 肌肤报告
	public static String getJiFuReport() {
		return getBase() + "/ODM/getChallengeReport.action";
	}

	// 提交快速测试结果
	public static String sendFastTestData() {
		return getBase() + "/ODM/saveDateK.action";
	}

	// 快速测试的统计
	public static String getTestNum() {
		return getBase() + "/ODM/getInfoK.action";
	}

	// 历史数据(日/周/月)
	public static String getTestAllMessage() {
		return getBase() + "/ODM/getDataK.action";
	}

	// 意见反馈
	public static String SubmitFeedBack() {
		return getBase() + "/ODM/yijian.action";
	}

	// 分享获得积分
	public static String getCent() {
		// The method named getCent builds the setCent path; the getCent path belongs to
		// getWashMoneyDetail below.
		return getBase() + "/ODM/setCent.action";
	}

	// 洗脸币明细
	public static String getWashMoneyDetail() {
		return getBase() + "/ODM/getCent.action";
	}

	// 礼品列表
	public static String getGiftList() {
		return getBase() + "/ODM/getGiftList.action";
	}

	// 一键兑换礼品
	public static String getOneKeyExchange() {
		return getBase() + "/ODM/exchangeGift.action";
	}

	// 我的兑换
	public static String getMyExchange() {
		return getBase() + "/ODM/getUsedCent.action";
	}

	// 收藏/取消收藏
	public static String getShouCangInformation() {
		// One path serves both saving and removing a favourite, so the choice between them is not
		// part of the URL.
		return getBase() + "/ODM/shouCang.action";
	}

	// 我的收藏
	public static String getCollectionList() {
		return getBase() + "/ODM/getShoucang.action";
	}

	// 晒单列表
	public static String getShowingList() {
		return getBase() + "/ODM/getShareList.action";
	}

	// 发布晒单
	public static String SaveShare() {
		return getBase() + "/ODM/saveShare.action";
	}

	// 点赞/取消点赞
	public static String NoMoreAgree() {
		// One path serves both liking and unliking, so the choice between them is not part of the
		// URL.
		return getBase() + "/ODM/likeInfo.action";
	}

	// 评论列表
	public static String getCommentList() {
		return getBase() + "/ODM/getCommentList.action";
	}

	// 提交评论
	public static String SaveComment() {
		return getBase() + "/ODM/saveComment.action";
	}

	// 删除评论
	public static String deleteComment() {
		return getBase() + "/ODM/deleteComment.action";
	}

	// 赏金榜列表
	public static String getBoundyList() {
		return getBase() + "/ODM/shangJin.action";
	}

	// 赏金排名
	public static String getShangJinRanking() {
		return getBase() + "/ODM/shangjinInfo.action";
	}
}
