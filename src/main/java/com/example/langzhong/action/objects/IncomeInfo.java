/*
 * Plain data holder with read-only getters. Every field starts at an empty string or zero, so a
 * value that is never filled reads as that default rather than null. Implementing Serializable
 * lets it travel in an Intent or Bundle, and PackageInfo carries one as its month summary.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

/**
 * One income row (remark, createTime, amount) and also a month's summary in the wallet (amount,
 * order_num, consult_num). amount is kept as the server wrote it, so 50 shows as "50", not "50.0".
 */
public class IncomeInfo implements Serializable {
    private String remark = "";
    private long createTime = 0;
    private String amount = "0";
    private int order_num = 0;
    private int consult_num = 0;

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAmount() {
        return amount;
    }

    public int getOrder_num() {
        return order_num;
    }

    public int getConsult_num() {
        return consult_num;
    }

    @Override
    public String toString() {
        return "IncomeInfo{" +
                "remark='" + remark + '\'' +
                ", createTime=" + createTime +
                ", amount='" + amount + '\'' +
                ", order_num=" + order_num +
                ", consult_num=" + consult_num +
                '}';
    }
}
