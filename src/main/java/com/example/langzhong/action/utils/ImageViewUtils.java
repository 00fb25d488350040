package com.example.langzhong.action.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ImageView工具类
 */
public class ImageViewUtils {

    /**
     * 判断当前的视图是否为空
     *
     * @param imageview
     * @return
     */
    public static boolean isEmpty(ImageView imageview) {
        // True whenever no drawable is set on the view.
        return imageview.getDrawable() == null;
    }

    /**
     * Shared by every caller; written from the loading listener.
     */
    private  static Bitmap bitmap=null;

    /**
     * 获取服务器图片Bitmap
     * @return
     */
    public static Bitmap getImageBitma(String url) {
        // Cleared first so a bitmap left by an earlier call is not returned.
        bitmap=null;
        ImageLoader.getInstance().loadImage(url, DisplayOptionUtils.getImageOption(20), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                bitmap = loadedImage;      //获取图片
            }
        });
        return bitmap;
    }
}
