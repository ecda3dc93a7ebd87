/*
 * Describes the most recent challenge and its progress: its ID, start time and type, two flags
 * about completion and today's test, the success flag, and the per-day test data. Every value,
 * numbers and flags included, is kept as a String, so callers compare or parse text.
 */
package com.ao.entity;

import java.util.List;

/**
 * 最近一次挑战及完成情况
 */
public class AllRecentTaskData {
    private String challenge_id;//挑战ID
    private String challenge_time;//挑战开始时间
    private String challenge_type;//挑战类型(1七天/2二十八天)
    private String have_complete;//是否有已完成的挑战
    private String is_test;//今日是否已测试
    private String isSuccess;//请求是否成功(yes/no)
    /**
     * Holds one entry per tested day. setLists stores the caller's list without copying it, so
     * later changes to that list show through getLists.
     */
    private List<RecentTaskData> lists;//每天的测试数据

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getChallenge_time() {
        return challenge_time;
    }

    public void setChallenge_time(String challenge_time) {
        this.challenge_time = challenge_time;
    }

    public String getChallenge_type() {
        return challenge_type;
    }

    public void setChallenge_type(String challenge_type) {
        this.challenge_type = challenge_type;
    }

    public String getHave_complete() {
        return have_complete;
    }

    public void setHave_complete(String have_complete) {
        this.have_complete = have_complete;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<RecentTaskData> getLists() {
        return lists;
    }

    public void setLists(List<RecentTaskData> lists) {
        this.lists = lists;
    }
}
