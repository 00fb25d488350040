/*
 * Holds one question as its detail screen shows it: who asked, when, its status, the text and up
 * to three image references. Fields start empty or zero. The image getters also turn a null into
 * an empty string, because filling by reflection can overwrite the initial value with null.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

/**
 * 问题详情里的问题. The image getters never return null: an empty string means no image.
 */
public class MyConsult implements Serializable {
    /**
     * One class-wide slot shared by all code that reads or writes it; because it is static, it is
     * not part of any serialized MyConsult.
     */
    public static MyConsult consult;
    private String user_mobile = "";
    private long createTime = 0;
    private int status = 0;
    private String content = "";
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";

    public String getUser_mobile() {
        return user_mobile;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getImage1() {
        return image1 == null ? "" : image1;
    }

    public String getImage2() {
        return image2 == null ? "" : image2;
    }

    public String getImage3() {
        return image3 == null ? "" : image3;
    }

    @Override
    public String toString() {
        return "MyConsult{" +
                "user_mobile='" + user_mobile + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", image1='" + image1 + '\'' +
                ", image2='" + image2 + '\'' +
                ", image3='" + image3 + '\'' +
                '}';
    }
}
