/*
 * One leave record: a start date and an end date, each with its own period number, plus the
 * reason, a status number and the creation time. Only getters exist, so fields keep their initial
 * empty or zero values unless reflection or deserialization fills them. startDate and endDate are
 * held as text, while createTime is a number.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

public class LeaveHistory implements Serializable {
    private String startDate = "";
    private int start_period = 0;
    private String endDate = "";
    private int end_period = 0;
    private String reason = "";
    private int status = 0;
    private long createTime = 0;

    public String getStartDate() {
        return startDate;
    }

    public int getStart_period() {
        return start_period;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getEnd_period() {
        return end_period;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "LeaveHistory{" +
                "startDate='" + startDate + '\'' +
                ", start_period=" + start_period +
                ", endDate='" + endDate + '\'' +
                ", end_period=" + end_period +
                ", reason='" + reason + '\'' +
                ", status=" + status +
                ", createTime=" + createTime +
                '}';
    }
}
