/*
 * Serializable bean carrying one app update record; every field is a String with a plain getter
 * and setter, so dates, versions and flags arrive unparsed and callers convert them as needed.
 */
package com.ao.entity;

import java.io.Serializable;

/**
 * App更新
 */
public class Update implements Serializable {
    /**
     * Fixed serial version keeps serialized instances readable while the field set stays
     * compatible; change it only when that compatibility is meant to break.
     */
    private static final long serialVersionUID = 1L;

    private String Create_Date;//创建时间
    private String App_Name;//名称
    /**
     * This flag and IsEnable are kept as text, so callers compare the stored string rather than
     * test a boolean.
     */
    private String IsForceUpdate;//是否强制更新
    private String IsEnable;//是否可用
    private String App_Url;//APP更新包地址
    private String App_Version;//版本号
    private String Create_User;
    private String App_Id;//ID号

    public String getCreate_Date() {
        return Create_Date;
    }

    public void setCreate_Date(String create_Date) {
        Create_Date = create_Date;
    }

    public String getApp_Name() {
        return App_Name;
    }

    public void setApp_Name(String app_Name) {
        App_Name = app_Name;
    }

    public String getIsForceUpdate() {
        return IsForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        IsForceUpdate = isForceUpdate;
    }

    public String getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(String isEnable) {
        IsEnable = isEnable;
    }

    public String getApp_Url() {
        return App_Url;
    }

    public void setApp_Url(String app_Url) {
        App_Url = app_Url;
    }

    public String getApp_Version() {
        return App_Version;
    }

    public void setApp_Version(String app_Version) {
        App_Version = app_Version;
    }

    public String getCreate_User() {
        return Create_User;
    }

    public void setCreate_User(String create_User) {
        Create_User = create_User;
    }

    public String getApp_Id() {
        return App_Id;
    }

    public void setApp_Id(String app_Id) {
        App_Id = app_Id;
    }
}
