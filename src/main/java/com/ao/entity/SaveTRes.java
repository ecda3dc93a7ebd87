/*
 * Holds only the text success flag returned after a challenge test result is submitted.
 */
package com.ao.entity;

/**
 * 提交挑战测试结果
 */
public class SaveTRes {
    private String isSuccess;//请求是否成功(yes/no)

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
