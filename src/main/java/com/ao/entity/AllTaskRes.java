/*
 * Holds the reply for the user's challenge list: a text success flag and the challenges, stored
 * and returned exactly as given.
 */
package com.ao.entity;

import java.util.List;

/**
 * 我的挑战列表
 */
public class AllTaskRes {
    private String isSuccess;//请求是否成功(yes/no)
    private List<TaskRes> lists;//挑战

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<TaskRes> getLists() {
        return lists;
    }

    public void setLists(List<TaskRes> lists) {
        this.lists = lists;
    }
}
