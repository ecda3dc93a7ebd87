/*
 * Holds the reply for a comment list: the text success flag and the comments, kept in the order of
 * the list passed to setLists.
 */
package com.ao.entity;

import java.util.List;

/**
 * 评论列表
 */
public class CommentRes {
    private String isSuccess;//请求是否成功(yes/no)
    private List<CommentList> lists;//评论

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<CommentList> getLists() {
        return lists;
    }

    public void setLists(List<CommentList> lists) {
        this.lists = lists;
    }
}
