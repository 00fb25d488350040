/*
 * Turns a grade from 1 to 4 into its localized name, either bare or in parentheses; both methods
 * switch over the same four string resources.
 */
package com.example.langzhong.action.utils;

import android.content.Context;

import com.example.langzhong.action.R;

/**
 * 等级工具类
 */
public class LeveUtis {
    /**
     * 获取等级
     * @param grade
     * @return
     */
    public static String getLeve(int grade, Context context){
        // A grade outside 1 to 4 falls through every case and returns the empty string.
        String result="";
        switch (grade){
            case 1:
                result= context.getString(R.string.grade_one);
                break;
            case 2:
                result=context.getString(R.string.grade_two);
                break;
            case 3:
                result=context.getString(R.string.grade_three);
                break;
            case 4:
                result=context.getString(R.string.grade_four);
                break;
        }
         return result;
    }

    /**
     * 获取带括号的等级
     * @param grad
     * @return
     */
    public  static String getGrad(int grad,Context context){
        // Same mapping as getLeve; only the wrapping at the return differs.
        String result="";
        switch (grad){
            case 1:
                result= context.getString(R.string.grade_one);
                break;
            case 2:
                result=context.getString(R.string.grade_two);
                break;
            case 3:
                result=context.getString(R.string.grade_three);
                break;
            case 4:
                result=context.getString(R.string.grade_four);
                break;
        }
        // An unmatched grade is still wrapped, giving "()".
        return "("+result+")";
    }
}
