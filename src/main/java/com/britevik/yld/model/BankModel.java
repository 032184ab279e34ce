package com.britevik.yld.model;

/**
 * 银行卡。PersonDataActivity 只持有一个空列表，不读取任何属性。
 */
public class BankModel {
}
