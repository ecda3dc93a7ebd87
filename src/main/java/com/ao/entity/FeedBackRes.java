package com.ao.entity;

/**
 * 提交反馈意见(字段同 UpUserRes: isSuccess, error)
 */
public class FeedBackRes extends UpUserRes {
}
