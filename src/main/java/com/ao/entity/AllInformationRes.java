/*
 * Holds the reply for an article list: the text success flag, an error message, and the articles.
 * The setters keep what they receive, so getLists returns the same list object that setLists was
 * given.
 */
package com.ao.entity;

import java.util.List;

/**
 * 资讯列表
 */
public class AllInformationRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private List<InformationsRes> lists;//资讯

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

    public List<InformationsRes> getLists() {
        return lists;
    }

    public void setLists(List<InformationsRes> lists) {
        this.lists = lists;
    }
}
