/*
 * Reads the app's version name and version code from the package info held by the application
 * singleton, and falls back to an empty string or 0 when that info is null.
 */
package com.example.langzhong.action.utils;

import android.content.pm.PackageInfo;

import com.example.langzhong.action.base.MyShoApplication;

public class UtilPackageInfo {
    /**
     * 获取应用的版本名称
     * @return     应用版本名称
     */
    public static String getVersionName() {

        PackageInfo pi = MyShoApplication.getInstance().getAppPackageInfo();
        return pi != null ? pi.versionName : "" ;
    }

    /**
     * 获取应用的 versionCode
     * @return    应用版本代码
     */
    public static int getVersionCode() {
        PackageInfo pi = MyShoApplication.getInstance().getAppPackageInfo();
        return pi != null ? pi.versionCode : 0 ;
    }
}
