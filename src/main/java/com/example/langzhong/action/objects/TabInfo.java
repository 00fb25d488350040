/*
 * Describes one tab as an Intent, a label, a resource id and a text colour, all fixed by the
 * constructor because there are no setters.
 */
package com.example.langzhong.action.objects;

import android.content.Intent;

public class TabInfo {//每个tab
    private Intent intent;
    private String name="";
    private int resoid=0;
    private int textcolor=0;

    public String getName() {
        return name;
    }

    public int getResoid() {
        return resoid;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Any value passed in, including a null intent, is stored unchanged.
     */
    public TabInfo(Intent intent, String name, int resoid,int textcolor) {
        this.intent = intent;
        this.name = name;
        this.resoid = resoid;
        this.textcolor=textcolor;
    }

    public int getTextcolor() {
        return textcolor;
    }
}
