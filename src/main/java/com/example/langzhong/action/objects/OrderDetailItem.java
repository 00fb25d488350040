/*
 * Holds one order row of the order lists as a plain Serializable bean with no shared instance. Its
 * strings start as empty strings and its numbers as zero, so a getter returns null only after a
 * setter was given null.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

public class OrderDetailItem implements Serializable {
    /**
     * id is an int, like the order_id that PostRequest sends for an order.
     */
    private int id = 0;
    private String user_name = "";
    /**
     * serveTime is stored as a long exactly as received; nothing here converts or formats it.
     */
    private long serveTime = 0;
    /**
     * status is kept as a raw integer; its meaning is left to the code that reads it.
     */
    private int status = 0;
    /**
     * The amount is a double, so decimal sums can show float rounding when added up.
     */
    private double therapist_get_amount = 0;
    private String user_mobile = "";
    private String service_item_name = "";
    /**
     * star_level is a double, so it can hold fractional ratings.
     */
    private double star_level = 0;
    /**
     * Holds the image reference as a string; nothing here loads it.
     */
    private String service_item_image = "";
    private String cancel_reason = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public double getStar_level() {
        return star_level;
    }

    public void setStar_level(double star_level) {
        this.star_level = star_level;
    }

    public String getService_item_image() {
        return service_item_image;
    }

    public void setService_item_image(String service_item_image) {
        this.service_item_image = service_item_image;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    @Override
    public String toString() {
        // Quotes string fields and leaves numbers bare, so an empty name shows as ''.
        return "OrderDetailItem{" +
                "id=" + id +
                ", user_name='" + user_name + '\'' +
                ", serveTime=" + serveTime +
                ", status=" + status +
                ", therapist_get_amount=" + therapist_get_amount +
                ", user_mobile='" + user_mobile + '\'' +
                ", service_item_name='" + service_item_name + '\'' +
                ", star_level=" + star_level +
                ", service_item_image='" + service_item_image + '\'' +
                ", cancel_reason='" + cancel_reason + '\'' +
                '}';
    }
}
