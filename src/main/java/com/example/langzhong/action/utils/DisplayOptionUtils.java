/*
 * Builds the Universal Image Loader display options used for loading pictures: placeholder images
 * for pending, empty-URI and failed loads, memory and disk caching, integer-factor downsampling,
 * and RGB_565 bitmaps at two bytes per pixel.
 */
package com.example.langzhong.action.utils;

import android.graphics.Bitmap;

import com.example.langzhong.action.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayOptionUtils {
    /**
     * corners is the corner radius given to RoundedBitmapDisplayer; ImageViewUtils.getImageBitma
     * clones these options with radius 20 and then replaces the displayer.
     */
    public static DisplayImageOptions getImageOption(int corners){
        return new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_stub)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_empty)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_error)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                        //设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(corners)) //是否设置为圆角，弧度为多少
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
