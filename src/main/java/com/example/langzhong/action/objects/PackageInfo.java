/*
 * Pairs a month's time with its IncomeInfo summary. incomeInfo is public and created up front, so
 * it is never null unless code assigns null to it.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

/**
 * 钱包里一个月的收入. date is a time (seconds) inside that month.
 */
public class PackageInfo implements Serializable {
    private long date = 0;
    public IncomeInfo incomeInfo = new IncomeInfo();

    public long getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "date=" + date +
                ", incomeInfo=" + incomeInfo +
                '}';
    }
}
