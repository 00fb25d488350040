/*
 * Holds one answer: the answerer's name, head image, grade and accepted count, plus the text and
 * its time. Values default to empty or zero, and only getIcon guards against null.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

/**
 * 问题的一条回答. getIcon never returns null: an empty string means no head image.
 */
public class ResponseInfo implements Serializable {
    /**
     * A class-wide slot shared by all code that uses it; because it is static, it is not written
     * when a ResponseInfo is serialized.
     */
    public static ResponseInfo responseInfo;
    private String name = "";
    private String icon = "";
    private int grade = 0;
    private int accepted_count = 0;
    private String content = "";
    private long createTime = 0;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public int getGrade() {
        return grade;
    }

    public int getAccepted_count() {
        return accepted_count;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", grade=" + grade +
                ", accepted_count=" + accepted_count +
                ", content='" + content + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
