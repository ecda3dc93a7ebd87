/*
 * Holds the coin history reply: the success flag, an error message, the total points, and the list
 * of entries. The total is a field of its own and is not summed from the entries here.
 */
package com.ao.entity;

import java.util.List;

/**
 * 洗脸币明细
 */
public class MoneyDetailRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private String countCent;//总积分
    private List<DetailDatas> lists;//明细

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

    public List<DetailDatas> getLists() {
        return lists;
    }

    public void setLists(List<DetailDatas> lists) {
        this.lists = lists;
    }
}
