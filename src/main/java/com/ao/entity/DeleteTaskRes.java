/*
 * Holds only the text success flag returned when a challenge or comment is deleted.
 */
package com.ao.entity;

/**
 * 删除挑战/评论
 */
public class DeleteTaskRes {
    private String isSuccess;//请求是否成功(yes/no)

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
