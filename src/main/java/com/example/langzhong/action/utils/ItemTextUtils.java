/*
 * Builds the title and status strings for one leave-history item and returns them in a map under
 * the keys "title" and "status".
 */
package com.example.langzhong.action.utils;

import android.content.Context;

import com.example.langzhong.action.R;
import com.example.langzhong.action.objects.LeaveHistory;

import java.util.HashMap;

/**
 * 用于存放Item的文字
 */
public class ItemTextUtils {


    /**
     * 相关文字
     * @param history
     * @param context
     * @return
     */
    public static HashMap<String,String> getItemInfo(LeaveHistory history, Context context){
        // The start date and end date each take their period label, from a 1-based code resolved
        // by RangeNumberUti.getText, joined by the localized "to" string.
        String title=history.getStartDate()+ RangeNumberUti.getText(history.getStart_period(),context)+context.getString(R.string.to)
                +history.getEndDate()+ RangeNumberUti.getText(history.getEnd_period(),context);
        String[] stats=context.getResources().getStringArray(R.array.leave_feedback);
        // The status code indexes leave_feedback directly, so it must lie within the array's
        // bounds.
        String status=stats[history.getStatus()];
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("title",title);
        hashMap.put("status",status);
        return hashMap;
    }
}
