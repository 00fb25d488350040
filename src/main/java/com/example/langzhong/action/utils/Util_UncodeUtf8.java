/*
 * Re-decodes text as UTF-8 from a String, from any Object's toString, or from a Message's obj;
 * each overload returns the empty string for empty input or when decoding throws.
 */
package com.example.langzhong.action.utils;

import android.os.Message;

public class Util_UncodeUtf8 {
    // 网络上返回的数据进行utf-8解码
    public static String getUncodeValue(String str) {
        String resut = "";
        // A null argument throws NullPointerException here instead of returning empty.
        if (str.isEmpty()) return resut;
        try {
            // getBytes encodes with the platform default charset before the bytes are decoded as
            // UTF-8, so the text comes back unchanged when the default is UTF-8.
            resut = new String(str.getBytes(), "UTF-8");
        } catch (Exception e) {
        }
        return resut;
    }

    //对网络数据解码
    public static String getUncodeValue(Object str) {
        String resut = "";
        if (str.toString().isEmpty()) return resut;
        try {
            resut = new String(str.toString().getBytes(), "UTF-8");
        } catch (Exception e) {
        }
        return resut;
    }

    // 网络上返回的数据进行utf-8解码
    public static String getUncodeValue(Message msg){
        String resut = "";
        // msg.obj must be non-null, because toString is called on it before any check.
        if(msg.obj.toString().isEmpty()) return resut;
        try {
            resut = new String(msg.obj.toString().getBytes(),"UTF-8");
        } catch (Exception e) {
        }
        return resut;
    }
}
