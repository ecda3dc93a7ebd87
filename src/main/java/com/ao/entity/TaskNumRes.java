/*
 * Holds the test statistics for a challenge: a yes/no success flag, the number of tests, the
 * average and best results, the day the challenge has reached and its creation time. Every value
 * is a string, so numeric use needs parsing first.
 */
package com.ao.entity;

/**
 * 挑战的测试情况
 */
public class TaskNumRes {
    private String isSuccess;//请求是否成功(yes/no)
    /**
     * Kept as text, so it has to be converted before any arithmetic or comparison.
     */
    private String number;//测试次数
    private String avg_result;//平均值
    private String top_result;//最高值
    private String index_day;//挑战第几天
    /**
     * A string of epoch milliseconds. Together with index_day it places the challenge on a
     * timeline.
     */
    private String create_time;//挑战创建时间(毫秒)

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAvg_result() {
        return avg_result;
    }

    public void setAvg_result(String avg_result) {
        this.avg_result = avg_result;
    }

    public String getTop_result() {
        return top_result;
    }

    public void setTop_result(String top_result) {
        this.top_result = top_result;
    }

    public String getIndex_day() {
        return index_day;
    }

    public void setIndex_day(String index_day) {
        this.index_day = index_day;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
