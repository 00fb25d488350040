/*
 * Holds one row of the question list: its id, who asked, when, the text and up to three images.
 * Unlike MyConsult it carries an id and no status. Fields default to zero or empty. The image
 * getters turn a null into an empty string, because filling by reflection can overwrite the
 * initial value with null.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

/**
 * 问题列表的一条. The image getters never return null: an empty string means no image.
 */
public class QuestionInfo implements Serializable {
    private int id = 0;
    private String user_mobile = "";
    private long createTime = 0;
    private String content = "";
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";

    public int getId() {
        return id;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public long getCreateTime() {
        return createTime;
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
        return "QuestionInfo{" +
                "id=" + id +
                ", user_mobile='" + user_mobile + '\'' +
                ", createTime=" + createTime +
                ", content='" + content + '\'' +
                ", image1='" + image1 + '\'' +
                ", image2='" + image2 + '\'' +
                ", image3='" + image3 + '\'' +
                '}';
    }
}
