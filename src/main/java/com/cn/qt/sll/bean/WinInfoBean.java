package com.cn.qt.sll.bean;

/**
 * 中奖信息. GuaNiuCaiActivity only declares fields of this type and calls nothing on it.
 */
public class WinInfoBean {
}
