/*
 * Pairs an Intent with a title for one top tab; both are set only through the constructor, which
 * stores them unchanged.
 */
package com.example.langzhong.action.objects;

import android.content.Intent;

import java.io.Serializable;

public class TabItem implements Serializable {//上面最标签的各种intent
    private Intent intent = null;
    private String title = "";

    public TabItem(Intent intent, String title) {
        this.intent = intent;
        this.title = title;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }
}
