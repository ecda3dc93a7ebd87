/*
 * Holds one exchange record: points spent, code status, expiry, an expired flag, the redemption
 * code, gift name, exchange time, and record ID. All are strings with plain getters and setters.
 */
package com.ao.entity;

/**
 * 我的兑换记录
 */
public class MyExChangeDatas {
    private String cent;//消耗积分
    private String code_status;//兑换码状态
    private String end_date;//有效期
    /**
     * Expiry is reported by this flag: nothing here compares end_date with the current time.
     */
    private String end_status;//是否过期
    /**
     * The redemption code is held as plain text and returned unchanged by getGift_code.
     */
    private String gift_code;//兑换码
    private String gift_name;//礼品名称
    private String used_date;//兑换时间
    private String used_id;//记录ID

    public String getCent() {
        return cent;
    }

    public void setCent(String cent) {
        this.cent = cent;
    }

    public String getCode_status() {
        return code_status;
    }

    public void setCode_status(String code_status) {
        this.code_status = code_status;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_status() {
        return end_status;
    }

    public void setEnd_status(String end_status) {
        this.end_status = end_status;
    }

    public String getGift_code() {
        return gift_code;
    }

    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getUsed_date() {
        return used_date;
    }

    public void setUsed_date(String used_date) {
        this.used_date = used_date;
    }

    public String getUsed_id() {
        return used_id;
    }

    public void setUsed_id(String used_id) {
        this.used_id = used_id;
    }
}
