/*
 * Reads an EditText's current text as a String or tests it for emptiness; spaces count as content.
 */
package com.example.langzhong.action.utils;

import android.widget.EditText;

/**
 *EditText的工具类
 */
public class EditTextUtis {
    public static boolean isEmpty(EditText editText){
        return editText.getText().toString().isEmpty();
    }
    public static String getText(EditText editText){
        return editText.getText().toString();
    }
}
