/*
 * Holds the reply to a request for the user's saved articles: a text success flag, an error
 * message, and the list of saved items. All are filled through plain setters and returned
 * unchanged by the getters.
 */
package com.ao.entity;

import java.util.List;

/**
 * 我的收藏列表
 */
public class AllCollections {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private List<Collection> lists;//收藏的资讯

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<Collection> getLists() {
        return lists;
    }

    public void setLists(List<Collection> lists) {
        this.lists = lists;
    }
}
