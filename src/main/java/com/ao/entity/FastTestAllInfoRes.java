/*
 * Holds history test data for a day, week, or month view: the success flag, two caption strings,
 * the measured points as Data items, and a separate list of defaults.
 */
package com.ao.entity;

import java.util.List;

/**
 * 历史测试数据(日/周/月)
 */
public class FastTestAllInfoRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String leftStr;//左侧说明
    private String rightStr;//右侧说明
    /**
     * Each Data pairs an axis label with a value, in the order of the list passed to setDatas.
     */
    private List<Data> datas;//测试数据
    private List<DefaultData> defaultdatas;//默认数据

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public List<Data> getDatas() {
        return datas;
    }

    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }

    public List<DefaultData> getDefaultdatas() {
        return defaultdatas;
    }

    public void setDefaultdatas(List<DefaultData> defaultdatas) {
        this.defaultdatas = defaultdatas;
    }
}
