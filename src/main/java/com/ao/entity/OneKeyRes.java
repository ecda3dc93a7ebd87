/*
 * Holds the reply to a one-tap exchange: the success flag, the issued redemption code, and an
 * error message. Each getter and setter stores and returns its string unchanged.
 */
package com.ao.entity;

/**
 * 一键兑换
 */
public class OneKeyRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String gift_code;//兑换码
    private String error;//错误信息

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getGift_code() {
        return gift_code;
    }

    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
