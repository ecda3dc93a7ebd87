package com.ao.entity;

/**
 * 最近一次挑战中一天的数据(字段同 Taskdata)
 */
public class RecentTaskData extends Taskdata {
}
