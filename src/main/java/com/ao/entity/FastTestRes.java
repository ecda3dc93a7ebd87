package com.ao.entity;

/**
 * 提交快速测试结果
 */
public class FastTestRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息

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
}
