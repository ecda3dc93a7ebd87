package com.ao.entity;

/**
 * 收藏的资讯(字段同资讯)
 */
public class Collection extends InformationsRes {
}
