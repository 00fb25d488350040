/*
 * Holds one order's full detail as a Serializable bean with getters and setters. It adds address,
 * remark, item count and order number to the list row fields, and all strings start empty so
 * getters avoid null unless a setter passes it.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

public class OrderItemInfo implements Serializable {
    /**
     * total_amount is an int while therapist_get_amount is a double, so the two amounts do not
     * share a type.
     */
    private int total_amount = 0;
    private String user_remark = "";
    private String user_name = "";
    /**
     * serveTime is a long stored as received, with no unit conversion here.
     */
    private long serveTime = 0;
    /**
     * status is stored as a raw code for display logic elsewhere to read.
     */
    private int status = 0;
    private double therapist_get_amount = 0;
    private String user_address = "";
    private String user_mobile = "";
    private String service_item_name = "";
    /**
     * service_item_number starts at zero until it is set.
     */
    private int service_item_number = 0;
    /**
     * order_no is a string, separate from any numeric id.
     */
    private String order_no = "";
    private String cancel_reason = "";


    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getServeTime() {
        return serveTime;
    }

    public void setServeTime(long serveTime) {
        this.serveTime = serveTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTherapist_get_amount() {
        return therapist_get_amount;
    }

    public void setTherapist_get_amount(double therapist_get_amount) {
        this.therapist_get_amount = therapist_get_amount;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getService_item_name() {
        return service_item_name;
    }

    public void setService_item_name(String service_item_name) {
        this.service_item_name = service_item_name;
    }

    public int getService_item_number() {
        return service_item_number;
    }

    public void setService_item_number(int service_item_number) {
        this.service_item_number = service_item_number;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    @Override
    public String toString() {
        // Prints every field, quoting strings, for logging.
        return "OrderItemInfo{" +
                "total_amount=" + total_amount +
                ", user_remark='" + user_remark + '\'' +
                ", user_name='" + user_name + '\'' +
                ", serveTime=" + serveTime +
                ", status=" + status +
                ", therapist_get_amount=" + therapist_get_amount +
                ", user_address='" + user_address + '\'' +
                ", user_mobile='" + user_mobile + '\'' +
                ", service_item_name='" + service_item_name + '\'' +
                ", service_item_number=" + service_item_number +
                ", order_no='" + order_no + '\'' +
                ", cancel_reason='" + cancel_reason + '\'' +
                '}';
    }
}
