/*
 * Stores and reads login values (a user id string, an int id under "jishiid" and a token) in the
 * private preferences file "LangNGZHANG_Login", and a first-launch flag in a separate file
 * "isfirstInsert". Every call looks the file up through the application instance, so that instance
 * must exist first. Each write uses commit, which writes to disk before returning.
 */
package com.example.langzhong.action.database;

import android.content.SharedPreferences;

import com.example.langzhong.action.base.MyShoApplication;

/**
 * 保存在本地参数
 *
 */
public class MySharePrence {

    /**
     * Only the file lookup is synchronized on the class; the reads and writes that follow are not.
     */
    protected synchronized static SharedPreferences getShareDatabase(String name) {
        return MyShoApplication.getInstance().getSharedPreferences(name, MyShoApplication.getInstance().MODE_PRIVATE);
    }

    public static void adduserid(String userid) {
        SharedPreferences sp = getShareDatabase("LangNGZHANG_Login");

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("langzhong_userid", userid);
        editor.commit();
    }

    public static void addtheradId(int id) {
        SharedPreferences sp = getShareDatabase("LangNGZHANG_Login");
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("jishiid", id);
        editor.commit();
    }

    public static int getThreathId() {
        // Returns 0 when no id has been stored or after getCleanData.
        return getShareDatabase("LangNGZHANG_Login").getInt("jishiid", 0);
    }

    public static void addToken(String token) {
        SharedPreferences sp = getShareDatabase("LangNGZHANG_Login");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sptoken", token);
        editor.commit();
    }

    public static String getToken(){
     // Returns an empty string when no token is stored, so callers must treat "" as logged out.
     return   getShareDatabase("LangNGZHANG_Login").getString("sptoken","");
    }

    public static String getUserid() {

        return getShareDatabase("LangNGZHANG_Login").getString("langzhong_userid", "");
    }

    public static void setChangeNewAppStatus(boolean type) {

        SharedPreferences sp = getShareDatabase("isfirstInsert");
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("new_app", type);
        editor.commit();
    }


    public static boolean getIsFirstInsert() {
        // Defaults to true, so a fresh install reads as a first launch until setChangeNewAppStatus
        // stores a value.
        return getShareDatabase("isfirstInsert").getBoolean("new_app", true);
    }

    /**
     * 清除所有数据
     */
    public static void getCleanData() {
        // Wipes only the login file; the first-launch flag in "isfirstInsert" survives.
        SharedPreferences sp = getShareDatabase("LangNGZHANG_Login");
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
