/*
 * Holds one comment: the author's nickname and ID, the text, the comment ID, the creation time,
 * and a row number. Each field has a getter and setter that store and return the value unchanged.
 */
package com.ao.entity;

/**
 * 一条评论
 */
public class CommentList {
    private String nick_name;//昵称
    private String comment;//评论内容
    private String comment_id;//评论ID
    /**
     * The milliseconds are held as a String; parse them to long, not int, because current epoch
     * millisecond values exceed the int range.
     */
    private String create_date;//评论时间(毫秒)
    private String customer_id;//评论人ID
    /**
     * The row number is text, so paging code must parse it before comparing positions.
     */
    private String row_id;//行号(分页用)

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getRow_id() {
        return row_id;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }
}
