/*
 * Computes an age in whole years from a birth time given in Unix seconds, by comparing the birth
 * year, month and day with today's date in China-locale calendars.
 */
package com.example.langzhong.action.utils;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年龄计算
 */
public class AgeUtils {
    /**
     * 通过生日计算周岁
     */
    public static int getAge(long birth) {
        // The argument counts seconds since the epoch, so it is scaled to the milliseconds that
        // Date expects.
        Date birthDay = new Date(birth * 1000);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        Calendar bir = Calendar.getInstance(Locale.CHINA);
        bir.setTime(birthDay);

        int yearNow = cal.get(Calendar.YEAR);
        int yearBirth = bir.get(Calendar.YEAR);
        int age = yearNow - yearBirth;
        Log.e("result", cal.get(Calendar.YEAR) + "," + birthDay.getYear());
        // Age drops by one while this year's birthday is still to come.
        if (bir.get(Calendar.MONTH) > cal.get(Calendar.MONTH) || bir.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && bir.get(Calendar.DAY_OF_MONTH) > cal.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
