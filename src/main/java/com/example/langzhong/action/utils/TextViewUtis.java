/*
 * Reads a TextView's current text as a String or tests it for emptiness; spaces count as content.
 */
package com.example.langzhong.action.utils;

import android.widget.TextView;

/**
 * Text 工具类
 */
public class TextViewUtis {
    public static boolean isEmpty(TextView textView){
        return textView.getText().toString().isEmpty();
    }
    public static String getText(TextView textView){
        return textView.getText().toString();
    }
}
