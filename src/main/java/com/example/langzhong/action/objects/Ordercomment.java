/*
 * Holds one order review: a star level that can be fractional, the creation time and the review
 * text. All are readable only through getters and default to zero or empty.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

/**
 * 订单评价
 */
public class Ordercomment implements Serializable {
    private double star_level = 0;
    private long creatTime = 0;
    private String content = "";

    public double getStar_level() {
        return star_level;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Ordercomment{" +
                "star_level=" + star_level +
                ", creatTime=" + creatTime +
                ", content='" + content + '\'' +
                '}';
    }
}
