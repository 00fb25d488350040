/*
 * Holds one shared record of current and next level data: ints for level, grade and serve count,
 * doubles for star levels, and two flags. getInstance creates the instance on first use, and later
 * callers read and change that same object through the setters.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

public class LeveInfo implements Serializable{
    /**
     * The field is public, so code can also replace the shared instance directly, and getInstance
     * then returns the replacement.
     */
    public static LeveInfo leveInfo;
    /**
     * Each next_* field pairs with the now_* field of the same name; every field starts at zero or
     * false until it is set.
     */
    private int next_level = 0;
    private int next_grade = 0;
    private int now_grade = 0;
    /**
     * Both flags default to false, so an instance that was never filled reports no upgrade and no
     * review.
     */
    private boolean canUpgrade = false;
    private int now_serve_count = 0;
    /**
     * The star levels are doubles and may hold fractions; the other counters are whole numbers.
     */
    private double next_star_level = 0;
    private int now_level = 0;
    private int next_serve_count = 0;
    private double now_star_level = 0;
    private boolean underReview = false;

    /**
     * Creation is unsynchronized, so keep first calls on one thread; also, Java deserialization
     * makes a separate object, because the static field is not serialized.
     */
    public static LeveInfo getInstance() {
        if (leveInfo == null) {
            leveInfo = new LeveInfo();
        }
        return leveInfo;
    }

    public int getNext_level() {
        return next_level;
    }

    public void setNext_level(int next_level) {
        this.next_level = next_level;
    }

    public int getNext_grade() {
        return next_grade;
    }

    public void setNext_grade(int next_grade) {
        this.next_grade = next_grade;
    }

    public int getNow_grade() {
        return now_grade;
    }

    public void setNow_grade(int now_grade) {
        this.now_grade = now_grade;
    }

    public boolean isCanUpgrade() {
        return canUpgrade;
    }

    public void setCanUpgrade(boolean canUpgrade) {
        this.canUpgrade = canUpgrade;
    }

    public int getNow_serve_count() {
        return now_serve_count;
    }

    public void setNow_serve_count(int now_serve_count) {
        this.now_serve_count = now_serve_count;
    }

    public double getNext_star_level() {
        return next_star_level;
    }

    public void setNext_star_level(double next_star_level) {
        this.next_star_level = next_star_level;
    }

    public int getNow_level() {
        return now_level;
    }

    public void setNow_level(int now_level) {
        this.now_level = now_level;
    }

    public int getNext_serve_count() {
        return next_serve_count;
    }

    public void setNext_serve_count(int next_serve_count) {
        this.next_serve_count = next_serve_count;
    }

    public double getNow_star_level() {
        return now_star_level;
    }

    public void setNow_star_level(double now_star_level) {
        this.now_star_level = now_star_level;
    }

    public boolean isUnderReview() {
        return underReview;
    }

    public void setUnderReview(boolean underReview) {
        this.underReview = underReview;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order for logging.
        return "LeveInfo{" +
                "next_level=" + next_level +
                ", next_grade=" + next_grade +
                ", now_grade=" + now_grade +
                ", canUpgrade=" + canUpgrade +
                ", now_serve_count=" + now_serve_count +
                ", next_star_level=" + next_star_level +
                ", now_level=" + now_level +
                ", next_serve_count=" + next_serve_count +
                ", now_star_level=" + now_star_level +
                ", underReview=" + underReview +
                '}';
    }
}
