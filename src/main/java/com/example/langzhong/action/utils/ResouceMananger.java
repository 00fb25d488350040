/*
 * Reads a raw resource through a UTF-8 reader and returns its text as one string.
 */
package com.example.langzhong.action.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *资源管理类
 */
public class ResouceMananger {

    /**
     * 读取Raw的文件
     * @param resId
     * @return
     */
    public static String readFile(int resId, Context context) {
        String str;
        InputStream in = null;
        StringBuffer sb = new StringBuffer();
        Resources res = context.getResources();
        BufferedReader br = null;
        try {
            in = res.openRawResource(resId);
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // readLine strips line endings and none are added back, so the lines "a" and "b" come
            // back as "ab".
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is returned, which may be empty.
            e.printStackTrace();
        } finally {
            // Both streams are closed here, and close errors are dropped so they cannot replace
            // the result.
            try {
                if (in != null)
                    in.close();
                if (br != null)
                    br.close();

            } catch (IOException e) {
            }

        }
        return sb.toString();
    }



}
