/*
 * Holds one entry of the user's challenge list: its id, status, type, start and creation times,
 * the day reached, whether today's test is done, the last test time, a message to show and a row
 * number. Every value is a string, so callers compare or parse these fields as text.
 */
package com.ao.entity;

/**
 * 我的挑战
 */
public class TaskRes {
    private String challenge_id;//挑战ID
    private String challenge_status;//挑战状态
    private String challenge_time;//挑战开始时间
    /**
     * A caller has to compare the type as the text "1" or "2", not as a number.
     */
    private String challenge_type;//挑战类型(1七天/2二十八天)
    private String Create_Date;//创建时间
    private String send_message;//提示信息
    private String index_day;//挑战第几天
    /**
     * Lets a screen tell whether to offer a test today or show the day as already done.
     */
    private String is_test;//今日是否已测试
    private String last_test_date;//最后测试时间
    private String row_id;//行号

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getChallenge_status() {
        return challenge_status;
    }

    public void setChallenge_status(String challenge_status) {
        this.challenge_status = challenge_status;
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

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment already targets the field without needing this.
     */
    public void setCreate_Date(String create_Date) {
        Create_Date = create_Date;
    }

    public String getSend_message() {
        return send_message;
    }

    public void setSend_message(String send_message) {
        this.send_message = send_message;
    }

    public String getIndex_day() {
        return index_day;
    }

    public void setIndex_day(String index_day) {
        this.index_day = index_day;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }

    public void setLast_test_date(String last_test_date) {
        this.last_test_date = last_test_date;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }
}
