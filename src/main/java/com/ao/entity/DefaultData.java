package com.ao.entity;

/**
 * 历史数据的默认值(字段同 Data)
 */
public class DefaultData extends Data {
}
