/*
 * Keeps references to a list row's views so an adapter can reuse them without looking them up
 * again; all fields are public and start null.
 */
package com.example.langzhong.action.objects;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public final class ViewHolder{
    public TextView textView_name,textView_time,textView_price,textView_status,textView_project,textView_telphone;//人名，时间，价格，状态
    public RatingBar ratingBar;//等级
    public ImageView imageView,imageView_one,imageView_two,imageView_three,imageView_telphone;//图片，及星级等级
    public LinearLayout layout;//点击返回框
}
