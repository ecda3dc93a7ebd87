/*
 * Holds one entry of the reward board: the display text, a row number used for paging, and a
 * promotion code, all strings.
 */
package com.ao.entity;

/**
 * 赏金榜的一项
 */
public class ShangJinData {
    private String content;//内容
    private String row_id;//行号(分页用)
    private String promotion_code;//推广码

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRow_id() {
        return row_id;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
    }
}
