/*
 * Reads the current year, month or day of month from a new default-locale Calendar on each call.
 */
package com.example.langzhong.action.utils;

import java.util.Calendar;

/**
 * <p>Description     获取系统当前时间</p>
 */
public class UtilSysLocationTime {
    public static int getYear(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January returns 0.
        return calendar.get(Calendar.MONTH);
    }

    public static int getDay(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }
}
