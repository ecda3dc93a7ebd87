/*
 * Holds one redeemable gift: the points it costs, a description, its ID, an image address, and a
 * name. Each is a string with a plain getter and setter.
 */
package com.ao.entity;

/**
 * 礼品
 */
public class GiftDatas {
    /**
     * The cost is text; parse it and GiftRes.getCountCent before comparing, because string
     * comparison ranks "90" above "100".
     */
    private String cent;//所需积分
    private String gift_desc;//礼品描述
    private String gift_id;//礼品ID
    private String gift_img;//礼品图片地址
    private String gift_name;//礼品名称

    public String getCent() {
        return cent;
    }

    public void setCent(String cent) {
        this.cent = cent;
    }

    public String getGift_desc() {
        return gift_desc;
    }

    public void setGift_desc(String gift_desc) {
        this.gift_desc = gift_desc;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }
}
