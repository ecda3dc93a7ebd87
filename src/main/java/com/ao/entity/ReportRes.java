/*
 * Holds a skin report reply: the success flag, a review text, and a tips text, all strings
 * returned unchanged by their getters.
 */
package com.ao.entity;

/**
 * 肌肤报告
 */
public class ReportRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String dianpin;//点评
    private String tieshi;//贴士

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getDianpin() {
        return dianpin;
    }

    public void setDianpin(String dianpin) {
        this.dianpin = dianpin;
    }

    public String getTieshi() {
        return tieshi;
    }

    public void setTieshi(String tieshi) {
        this.tieshi = tieshi;
    }
}
