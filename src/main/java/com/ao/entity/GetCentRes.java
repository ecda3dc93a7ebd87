package com.ao.entity;

/**
 * 分享获得积分(字段同 UpUserRes: isSuccess, error)
 */
public class GetCentRes extends UpUserRes {
}
