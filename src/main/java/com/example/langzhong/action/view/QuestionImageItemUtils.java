/*
 * Builds ImageView items sized from a passed width, with getItemImage creating the view and the
 * private helper supplying its layout params.
 */
package com.example.langzhong.action.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class QuestionImageItemUtils {


    // One third of the given width, with a 4:3 width-to-height ratio
    private static ViewGroup.LayoutParams getImageLayParase(int screenWidth) {

        // Integer division truncates at each step: width 1080 gives 360 by 270, width 100 gives 33
        // by 24, and widths below 3 give zero size.
        return new ViewGroup.LayoutParams(
                screenWidth / 3, screenWidth / 3 / 4 * 3);
    }

    public static ImageView getItemImage(int width , Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(getImageLayParase(width));

        return imageView;
    }
}
