/*
 * Groups what is read from one Bluetooth advertisement: the device name, the manufacturer data as
 * a hex string, the MAC address, and a test value. All four are plain strings, set one at a time.
 */
package com.ao.entity;

/**
 * 蓝牙设备广播信息
 */
public class BlueToothResponse {
    private String devicename;//设备名称
    private String data;//厂商数据(十六进制)
    private String mac;//设备mac地址
    private String testdata;//测试数据

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTestdata(String testdata) {
        this.testdata = testdata;
    }
}
