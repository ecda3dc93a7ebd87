/*
 * Holds the reward ranking reply. It has the user's own amount, rank, and winning probability, the
 * amounts of the leader and of the next rank up, how much more is needed, and the free places. It
 * also has counts and totals for the current tier and overall, plus an error message. Every figure
 * is a String, so screens must parse values before comparing or computing with them.
 */
package com.ao.entity;

/**
 * 赏金排名
 */
public class ShangJinRankRes {
    private String isSuccess;//请求是否成功(yes/no)
    /**
     * The probability is kept in whatever text form the reply used; no conversion or rounding
     * happens here.
     */
    private String gailv;//中奖概率
    private String myAmount;//我的数量
    /**
     * The rank is text, and as strings "10" sorts before "9", so parse it before ordering.
     */
    private String location;//我的名次
    private String firstAmountjson;//第一名的数量
    private String currentDangTaiNum;//当前档位的数量
    private String lastAmount;//上一名的数量
    /**
     * This is held apart from lastAmount and myAmount; nothing here checks that it equals their
     * difference.
     */
    private String needAmount;//还需数量
    private String error;//错误信息
    private String kongYuNum;//空余名额
    private String topAmount;//最高数量
    private String totalAmount;//总数量
    /**
     * totalMoney and allMoney are distinct fields with no relation enforced here, and each is read
     * exactly as the reply set it.
     */
    private String totalMoney;//总金额
    private String allMoney;//全部金额
    private String allAmount;//全部数量
    /**
     * This is a separate field from currentDangTaiNum, and both are plain strings with their own
     * accessors.
     */
    private String currentDangNum;//当前档位人数

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getGailv() {
        return gailv;
    }

    public void setGailv(String gailv) {
        this.gailv = gailv;
    }

    public String getMyAmount() {
        return myAmount;
    }

    public void setMyAmount(String myAmount) {
        this.myAmount = myAmount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFirstAmountjson() {
        return firstAmountjson;
    }

    public void setFirstAmountjson(String firstAmountjson) {
        this.firstAmountjson = firstAmountjson;
    }

    public String getCurrentDangTaiNum() {
        return currentDangTaiNum;
    }

    public void setCurrentDangTaiNum(String currentDangTaiNum) {
        this.currentDangTaiNum = currentDangTaiNum;
    }

    public String getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(String lastAmount) {
        this.lastAmount = lastAmount;
    }

    public String getNeedAmount() {
        return needAmount;
    }

    public void setNeedAmount(String needAmount) {
        this.needAmount = needAmount;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getKongYuNum() {
        return kongYuNum;
    }

    public void setKongYuNum(String kongYuNum) {
        this.kongYuNum = kongYuNum;
    }

    public String getTopAmount() {
        return topAmount;
    }

    public void setTopAmount(String topAmount) {
        this.topAmount = topAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    public String getCurrentDangNum() {
        return currentDangNum;
    }

    public void setCurrentDangNum(String currentDangNum) {
        this.currentDangNum = currentDangNum;
    }
}
