/*
 * Holds the reply to a verification-code request: a yes/no success string, the code that was
 * returned, and the error text for a failed request.
 */
package com.ao.entity;

/**
 * 获取验证码
 */
public class ValRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String captcha;//验证码
    private String error;//错误信息

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
