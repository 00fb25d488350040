/*
 * Hooks into Universal Image Loader's completion callback. The first time a given image URI
 * finishes loading into a view, the view fades in over 500 ms and the URI is recorded; later loads
 * of the same URI get no animation from here. A load that ends with a null bitmap or a null view
 * is neither animated nor recorded.
 */
package com.example.langzhong.action.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Shared by every listener, so an image fades in only the first time any screen shows it.
     * The screens clear it when they are left.
     */
    public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view != null) {
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(view, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
