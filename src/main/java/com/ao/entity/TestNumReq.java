/*
 * Holds the quick-test summary reply: a yes/no success flag, the last result, this week's test
 * count, the best result and any error text, all as strings.
 */
package com.ao.entity;

/**
 * 快速测试的统计
 */
public class TestNumReq {
    private String isSuccess;//请求是否成功(yes/no)
    private String last_result;//上次测试值
    /**
     * A count kept as text, so it has to be parsed before use in numeric comparisons.
     */
    private String num_week;//本周测试次数
    private String top_result;//最高值
    private String error;//错误信息

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getLast_result() {
        return last_result;
    }

    public void setLast_result(String last_result) {
        this.last_result = last_result;
    }

    public String getNum_week() {
        return num_week;
    }

    public void setNum_week(String num_week) {
        this.num_week = num_week;
    }

    public String getTop_result() {
        return top_result;
    }

    public void setTop_result(String top_result) {
        this.top_result = top_result;
    }

    public void setError(String error) {
        this.error = error;
    }
}
