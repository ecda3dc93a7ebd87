/*
 * Serializable holder for the user profile fields of a response, each stored as a String behind a
 * plain getter and setter with no validation or conversion.
 */
package com.ao.entity;

import java.io.Serializable;

public class UserInfoRes implements Serializable {
    /**
     * Fixed serial version keeps stored or passed instances compatible while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Success is held as text, so callers test its string value rather than a boolean.
     */
    private String isSuccess;//请求是否成功
    private String nick_name;//昵称
    /**
     * Nothing here enforces the stated date format; a value in another form is stored as is and
     * only fails where a caller parses it.
     */
    private String birthday;//出生年月日，日期（格式：yyyy/MM/dd）
    private String city;//注册地址
    private String sex;//性别（1是男，0是女）
    private String softener;//注册手机号
    private String pen;//当前用户
    private String head_img;//用户头像地址
    /**
     * Points are text too, so any sum or comparison needs parsing first and must cope with null or
     * non-numeric values.
     */
    private String total_cent;//我的积分
    private String level_name;//用户等级

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSoftener() {
        return softener;
    }

    public void setSoftener(String softener) {
        this.softener = softener;
    }

    public String getPen() {
        return pen;
    }

    public void setPen(String pen) {
        this.pen = pen;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getTotal_cent() {
        return total_cent;
    }

    public void setTotal_cent(String total_cent) {
        this.total_cent = total_cent;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }
}
