/*
 * Holds the reward board list reply: the success flag, an error message, and the ShangJinData
 * entries, with the list stored and returned by reference.
 */
package com.ao.entity;

import java.util.List;

/**
 * 赏金榜列表
 */
public class ShangjinRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private List<ShangJinData> lists;//列表

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<ShangJinData> getLists() {
        return lists;
    }

    public void setLists(List<ShangJinData> lists) {
        this.lists = lists;
    }
}
