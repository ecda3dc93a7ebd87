/*
 * Holds the reply to a favourite or unfavourite request: a yes/no success string, the favourite
 * state that results, and any error text.
 */
package com.ao.entity;

/**
 * 收藏/取消收藏
 */
public class ShouCangRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String flag;//收藏状态
    private String error;//错误信息

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setError(String error) {
        this.error = error;
    }
}
