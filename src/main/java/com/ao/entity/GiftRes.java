/*
 * Holds the gift catalogue reply: the success flag, an error message, the user's available points,
 * how many exchanges they have made, and the list of gifts. The counts are strings.
 */
package com.ao.entity;

import java.util.List;

/**
 * 礼品列表
 */
public class GiftRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private String countCent;//可用积分
    private String countExchange;//已兑换次数
    /**
     * This field is named list rather than lists as in the other replies, so its accessors are
     * getList and setList.
     */
    private List<GiftDatas> list;//礼品

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCountCent() {
        return countCent;
    }

    public void setCountCent(String countCent) {
        this.countCent = countCent;
    }

    public String getCountExchange() {
        return countExchange;
    }

    public void setCountExchange(String countExchange) {
        this.countExchange = countExchange;
    }

    public List<GiftDatas> getList() {
        return list;
    }

    public void setList(List<GiftDatas> list) {
        this.list = list;
    }
}
