package com.ao.entity;

/**
 * 提交快速测试结果(字段同 UpUserRes: isSuccess, error)
 */
public class FastTestRes extends UpUserRes {
}
