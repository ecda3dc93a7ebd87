package com.ao.entity;

/**
 * 创建挑战页面列表的一项(目前没有字段)
 */
public class CreateItem {
}
