/*
 * Holds one point of history data: a label for the horizontal axis and the measured value, both
 * stored as strings.
 */
package com.ao.entity;

/**
 * 历史数据中的一项
 */
public class Data {
    private String name;//横轴名称
    private String test_result;//测试值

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
