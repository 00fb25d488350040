/*
 * Converts between a time-of-day period and its code: getNumber matches a TextView's text against
 * three string resources and returns 1, 2 or 3, or -1 when nothing matches, and getText maps a
 * code back through time_range.
 */
package com.example.langzhong.action.utils;

import android.content.Context;
import android.widget.TextView;

import com.example.langzhong.action.R;

/**
 * 上午，下午，晚上范围工具类
 */
public class RangeNumberUti {
    public static int getNumber(TextView textView,Context context){
        int status=-1;
        if(TextViewUtis.getText(textView).equals(context.getString(R.string.moring))){
            status=1;
        }else if(TextViewUtis.getText(textView).equals(context.getString(R.string.afteroom))) {
            status = 2;
        }else if(TextViewUtis.getText(textView).equals(context.getString(R.string.night))){
            status = 3;
        }
        return status;
    }

    public static String getText(int code,Context context){
        String[] time=context.getResources().getStringArray(R.array.time_range);
        // Codes are 1-based, so code 1 reads index 0, and a code below 1, such as getNumber's -1,
        // throws ArrayIndexOutOfBoundsException.
        return  time[code-1];
    }
}
