package com.ao.entity;

/**
 * 保存水质(字段同 UpUserRes: isSuccess, error)
 */
public class SaveWaterRes extends UpUserRes {
}
