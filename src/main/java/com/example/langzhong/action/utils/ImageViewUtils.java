package com.example.langzhong.action.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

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
     * Shared by every caller; written by each load.
     */
    private  static Bitmap bitmap=null;

    /**
     * 获取服务器图片Bitmap
     * @return
     */
    public static Bitmap getImageBitma(String url) {
        // Cleared first so a bitmap left by an earlier call is not returned.
        bitmap=null;
        // Loaded in this call, so bitmap is set before it is returned; with no view to show it in,
        // the bitmap is handed over plainly, not as a rounded drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(DisplayOptionUtils.getImageOption(20))
                .displayer(new SimpleBitmapDisplayer()).build();
        bitmap = ImageLoader.getInstance().loadImageSync(url, options);      //获取图片
        return bitmap;
    }
}
