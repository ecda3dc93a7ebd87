/*
 * Holds the reply for the user's water setting: a text success flag, an error message, and the
 * hardness value, all strings with plain accessors.
 */
package com.ao.entity;

/**
 * 我的水质
 */
public class GetWaterRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private String yingdu;//水的硬度(water_id)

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

    public String getYingdu() {
        return yingdu;
    }

    public void setYingdu(String yingdu) {
        this.yingdu = yingdu;
    }
}
