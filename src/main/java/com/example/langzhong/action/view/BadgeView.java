/*
 * A TextView with only the code constructor, so it can be created in code but not inflated from
 * layout XML.
 */
package com.example.langzhong.action.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 角标
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }
}
