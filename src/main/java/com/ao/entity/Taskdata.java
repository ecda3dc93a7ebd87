/*
 * Holds one day of a challenge bar chart: the test time, the axis label, the value, and a flag for
 * a day with no test. It is Serializable, so a list of days can be passed inside a Bundle or an
 * Intent.
 */
package com.ao.entity;

import java.io.Serializable;

/**
 * 挑战中一天的数据(柱状图)
 */
public class Taskdata implements Serializable {
    /**
     * A fixed version id, so serialized copies still read back after the fields change in
     * compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private String create_date;//测试时间
    private String name;//横轴名称
    private String test_result;//测试值
    /**
     * Lets a day without a test be drawn as a blank bar rather than as a zero value.
     */
    private boolean isEmpty;//当天是否没有测试值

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

    public boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
}
