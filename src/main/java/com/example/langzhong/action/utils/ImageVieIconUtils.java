/*
 * Maps a grade from 1 to 4 to a badge bitmap decoded from the app's resources, with one method for
 * the light images and one for the dark images. Each call decodes a new Bitmap, and nothing is
 * cached between calls.
 */
package com.example.langzhong.action.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.langzhong.action.R;

/**
 * 图像等级资源获取工具类
 */
public class ImageVieIconUtils {


    /**
     * A grade other than 1 to 4 matches no case, so this returns null, and callers must check for
     * that before drawing.
     */
    public static Bitmap getLeveBitmap_now(int grade,Context context){
        Bitmap bitmap=null;
        switch (grade){
            case 1:
                bitmap= BitmapFactory.decodeResource(context.getResources(),R.mipmap.v1_light);
                break;
            case 2:
                bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.v2_light);
                break;
            case 3:
                bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.v3_light);
                break;
            case 4:
                bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.v4_light);
                break;
        }
        return  bitmap;
    }


    /**
     * Maps grades onto the dark resources; grades 1 and 2 both yield v2_drak, and any other grade
     * outside 1 to 4 gives null.
     */
    public static Bitmap getLeveBitmap_next(int grade,Context context){
        Bitmap bitmap=null;
        switch (grade){
            case 1:
                bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.v2_drak);
                break;
            case 2:
                bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.v2_drak);
                break;
            case 3:
                bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.v3_drak);
                break;
            case 4:
                bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.v4_drak);
                break;
        }
        return bitmap;
    }
}
