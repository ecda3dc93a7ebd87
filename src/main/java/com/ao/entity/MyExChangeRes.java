/*
 * Holds the reply for the user's exchange history: the success flag, an error message, the total
 * points, and the records as MyExChangeDatas items.
 */
package com.ao.entity;

import java.util.List;

/**
 * 我的兑换
 */
public class MyExChangeRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private String countCent;//总积分
    /**
     * setLists keeps the caller's list, so changes made to it later show up through getLists.
     */
    private List<MyExChangeDatas> lists;//兑换记录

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

    public String getCountCent() {
        return countCent;
    }

    public void setCountCent(String countCent) {
        this.countCent = countCent;
    }

    public List<MyExChangeDatas> getLists() {
        return lists;
    }

    public void setLists(List<MyExChangeDatas> lists) {
        this.lists = lists;
    }
}
