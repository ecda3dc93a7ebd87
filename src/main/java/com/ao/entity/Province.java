/*
 * Holds a province's code and name, which MyDatabase.getProvince fills from the gb2260 table.
 * Because it is Serializable, it can be placed in an Intent extra or a Bundle.
 */
package com.ao.entity;

import java.io.Serializable;

/**
 * 省份
 */
public class Province implements Serializable {
    private static final long serialVersionUID = 1L;

    private String provinceid;//省份ID
    private String provincename;//省份名称

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }
}
