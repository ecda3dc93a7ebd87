/*
 * Holds the reply to updating the user's profile: a yes/no success string and the error text to
 * show when it fails.
 */
package com.ao.entity;

/**
 * 修改用户信息
 */
public class UpUserRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
