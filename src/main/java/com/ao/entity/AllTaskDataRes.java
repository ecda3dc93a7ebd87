/*
 * Carries the data for one challenge's results screen: the average, start time and type, the
 * success flag, and two separate lists. One list feeds the bar chart and the other feeds the list
 * view.
 */
package com.ao.entity;

import java.util.List;

/**
 * 挑战的测试数据(柱状图和列表)
 */
public class AllTaskDataRes {
    /**
     * The average is kept as a String, so a caller must parse it before doing arithmetic or
     * plotting it.
     */
    private String avg_result;//平均值
    private String challenge_time;//挑战开始时间
    private String challenge_type;//挑战类型
    private String isSuccess;//请求是否成功(yes/no)
    /**
     * This list and listviewdatas are independent: nothing here keeps their lengths or order in
     * step.
     */
    private List<Taskdata> datas;//柱状图数据
    private List<TaskListViewData> listviewdatas;//列表数据

    public String getAvg_result() {
        return avg_result;
    }

    public void setAvg_result(String avg_result) {
        this.avg_result = avg_result;
    }

    public void setChallenge_time(String challenge_time) {
        this.challenge_time = challenge_time;
    }

    public void setChallenge_type(String challenge_type) {
        this.challenge_type = challenge_type;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<Taskdata> getDatas() {
        return datas;
    }

    public void setDatas(List<Taskdata> datas) {
        this.datas = datas;
    }

    public List<TaskListViewData> getListviewdatas() {
        return listviewdatas;
    }

    public void setListviewdatas(List<TaskListViewData> listviewdatas) {
        this.listviewdatas = listviewdatas;
    }
}
