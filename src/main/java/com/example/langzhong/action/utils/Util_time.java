/*
 * Formats server times, given in seconds, as text for the screens, and builds today's date in the
 * leave form's format. Each call makes its own SimpleDateFormat or Calendar, so no formatter is
 * shared between calls.
 */
package com.example.langzhong.action.utils;

import android.content.Context;

import com.example.langzhong.action.constances.MyContentValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类. Server times are seconds since the epoch, so they are multiplied by 1000 before
 * they reach Date. Everything is shown in the phone's time zone.
 */
public class Util_time {

    /**
     * 秒转为完整时间, e.g. "2016-12-05 14:30:00"
     */
    public static String getTimeByTenMillion(long time) {
        SimpleDateFormat format = new SimpleDateFormat(MyContentValue.TIME_SimpData_TYPE, Locale.CHINA);
        // The seconds are scaled to milliseconds here; for example, 1500 s becomes 1500000 ms.
        return format.format(new Date(time * 1000));
    }

    /**
     * 服务时间, e.g. "2016-12-05 14:30"
     */
    public static String getServiceTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(time * 1000));
    }

    /**
     * 今天的日期, in the form the leave date picker writes: month and day are not zero-padded,
     * e.g. "2016-1-5".
     */
    public static String getWorkTime() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar months count from 0, hence the +1: a day in January gives 0 + 1 = 1, and the
        // day of month is printed as is, with no padding.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取月份, e.g. "12月" for any time in December. context is not needed for this text.
     */
    public static String getMonth(long time, Context context) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date(time * 1000));
        // This uses the same +1 as getWorkTime: a time in March yields month 2, which is shown as
        // 3月.
        return (calendar.get(Calendar.MONTH) + 1) + "月";
    }
}
