/*
 * Holds one shared post in the showing feed: its text and image paths, the poster's nickname and
 * avatar, like and comment counts, whether the current user has liked it, and the row number used
 * for paging. Every scalar value is kept as a string, so callers parse counts or times themselves.
 * The image list stays null until a setter supplies one.
 */
package com.ao.entity;

import java.util.List;

/**
 * 一条晒单
 */
public class ShowingList {
    private String share_content;//晒单内容
    private String community_id;//社区ID
    /**
     * A string of epoch milliseconds, so it must be parsed as a long before it can be formatted as
     * a date.
     */
    private String create_date;//发布时间(毫秒)
    /**
     * Paging can pass the last row number it holds to ask for the rows after it.
     */
    private String row_id;//行号(分页用)
    /**
     * Kept as a string, so a caller that bumps the count after a new comment has to parse it to an
     * int and write it back.
     */
    private String share_comment;//评论数
    private String share_like;//点赞数
    private String nick_name;//昵称
    private String head_img;//头像地址
    private String share_id;//晒单ID
    /**
     * Compared as text: "1" means liked and "0" means not liked.
     */
    private String like;//是否已点赞(1/0)
    /**
     * Can hold zero or more paths, and is null until it is set.
     */
    private List<String> share_img;//晒单图片地址

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getRow_id() {
        return row_id;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }

    public String getShare_comment() {
        return share_comment;
    }

    public void setShare_comment(String share_comment) {
        this.share_comment = share_comment;
    }

    public String getShare_like() {
        return share_like;
    }

    public void setShare_like(String share_like) {
        this.share_like = share_like;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public List<String> getShare_img() {
        return share_img;
    }

    public void setShare_img(List<String> share_img) {
        this.share_img = share_img;
    }
}
