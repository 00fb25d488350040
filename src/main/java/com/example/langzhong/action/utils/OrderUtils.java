/*
 * Converts numeric order status codes into localized labels in two sets. getStatus covers codes 3,
 * 9 and 10, and getOrderDetailStatus also covers 4 and 7. Any other code gives the empty string.
 */
package com.example.langzhong.action.utils;

import android.content.Context;

import com.example.langzhong.action.R;

/**
 *获取订单状态
 */
public class OrderUtils {
    /**
     * Only codes 3, 9 and 10 map here; codes 4 and 7, which getOrderDetailStatus maps, return
     * empty.
     */
    public static String getStatus(int status,Context context){
        String result="";
        switch (status){
            case 3:
                result=context.getString(R.string.service_wait);
                break;
            case 9:
                result=context.getString(R.string.service_ing);
                break;
            case  10:
                result=context.getString(R.string.serviced);
                break;
        }
        return  result;
    }
    public static String getOrderDetailStatus(int status,Context context){
        String result="";
        switch (status){
            case 3:
                result=context.getString(R.string.status_wait_service);
                break;
            case 9:
                result=context.getString(R.string.status_service_ing);
                break;
            case  4:
                result=context.getString(R.string.status_finish);
                break;
            case 10:
                // Code 10 maps to status_wait_evaalute here but to serviced in getStatus, so the
                // two methods label one code differently.
                result=context.getString(R.string.status_wait_evaalute);
                break;
            case 7:
                result=context.getString(R.string.status_cancel);
                break;
        }
        return  result;
    }
}
