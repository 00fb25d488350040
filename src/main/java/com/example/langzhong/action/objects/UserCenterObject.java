/*
 * Holds the personal-centre data: mobile, grade and head image. Unlike ResponseInfo, getIcon
 * returns the field as it is, so it can be null if the field was filled with null.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

/**
 * 个人中心信息
 */
public class UserCenterObject implements Serializable {
    private String mobile = "";
    private int grade = 0;
    private String icon = "";

    public String getMobile() {
        return mobile;
    }

    public int getGrade() {
        return grade;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "UserCenterObject{" +
                "mobile='" + mobile + '\'' +
                ", grade=" + grade +
                ", icon='" + icon + '\'' +
                '}';
    }
}
