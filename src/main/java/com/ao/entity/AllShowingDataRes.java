/*
 * Holds the reply for the shared-results list: only a text success flag and the entries, both
 * stored and returned unchanged by their accessors.
 */
package com.ao.entity;

import java.util.List;

/**
 * 晒单列表
 */
public class AllShowingDataRes {
    private String isSuccess;//请求是否成功(yes/no)
    private List<ShowingList> lists;//晒单

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<ShowingList> getLists() {
        return lists;
    }

    public void setLists(List<ShowingList> lists) {
        this.lists = lists;
    }
}
