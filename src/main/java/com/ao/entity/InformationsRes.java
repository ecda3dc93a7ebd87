/*
 * Holds one article as it appears in a list: whether the user has collected and liked it, the
 * publish time, image address, ID, like and read counts, title, and page address. Every value,
 * flags and counts included, is a String.
 */
package com.ao.entity;

/**
 * 资讯
 */
public class InformationsRes {
    private String collected;//是否已收藏
    /**
     * The milliseconds are text; parse them to long, because current epoch values exceed the int
     * range.
     */
    private String create_date;//发布时间(毫秒)
    private String img;//图片地址(info_img)
    private String info_id;//资讯ID
    private String info_like;//点赞数
    /**
     * The counts are text, so callers must parse them before doing arithmetic.
     */
    private String info_read;//阅读数
    private String liked;//是否已点赞
    private String title;//标题
    private String url;//资讯页面地址

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public void setInfo_like(String info_like) {
        this.info_like = info_like;
    }

    public String getInfo_read() {
        return info_read;
    }

    public void setInfo_read(String info_read) {
        this.info_read = info_read;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
