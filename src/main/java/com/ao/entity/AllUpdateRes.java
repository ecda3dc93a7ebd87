/*
 * Wraps the update-check reply: a text success flag and one Update object describing the newest
 * version, which stays null until set.
 */
package com.ao.entity;

/**
 * 版本更新
 */
public class AllUpdateRes {
    private String isSuccess;//请求是否成功(yes/no)
    private Update update;//最新版本信息

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
