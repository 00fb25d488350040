/*
 * Encodes a Bitmap as PNG bytes and returns them as Base64 text; the method is not static, so
 * callers need an instance.
 */
package com.example.langzhong.action.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * <p>Description   转换图片成String类型 工具类</p>
 */
public class UtilBase64Bitmap {
    /** Bitmap --> String base64编码
     */
    public String Bitmap2StrByBase64(Bitmap bit, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the output.
        bit.compress(Bitmap.CompressFormat.PNG, quality, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


}
