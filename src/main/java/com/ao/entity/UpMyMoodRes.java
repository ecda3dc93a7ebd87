/*
 * Holds the reply to publishing a post, which is only a yes/no success string.
 */
package com.ao.entity;

/**
 * 发布晒单
 */
public class UpMyMoodRes {
    private String isSuccess;//请求是否成功(yes/no)

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
