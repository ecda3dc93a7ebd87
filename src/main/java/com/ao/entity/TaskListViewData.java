/*
 * Holds one bar of the challenge data chart: the test time, the label on the horizontal axis, and
 * the measured value, each as a string.
 */
package com.ao.entity;

/**
 * 挑战数据列表的一项
 */
public class TaskListViewData {
    private String create_date;//测试时间
    private String name;//横轴名称
    private String test_result;//测试值

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTest_result() {
        return test_result;
    }

    public void setTest_result(String test_result) {
        this.test_result = test_result;
    }
}
