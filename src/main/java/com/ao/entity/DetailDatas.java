/*
 * Holds one line of the coin history: points, line ID, type code and type name, and time. All are
 * strings with plain accessors.
 */
package com.ao.entity;

/**
 * 洗脸币明细中的一项
 */
public class DetailDatas {
    /**
     * The points arrive as text, so they must be parsed before summing.
     */
    private String cent;//积分
    private String cent_id;//明细ID
    /**
     * This is the raw type code, while cent_type_name holds the matching name, which is the one
     * with a getter.
     */
    private String cent_type;//积分类型
    private String cent_type_name;//积分类型名称
    private String create_date;//时间

    public String getCent() {
        return cent;
    }

    public void setCent(String cent) {
        this.cent = cent;
    }

    public String getCent_id() {
        return cent_id;
    }

    public void setCent_id(String cent_id) {
        this.cent_id = cent_id;
    }

    public void setCent_type(String cent_type) {
        this.cent_type = cent_type;
    }

    public String getCent_type_name() {
        return cent_type_name;
    }

    public void setCent_type_name(String cent_type_name) {
        this.cent_type_name = cent_type_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }
}
