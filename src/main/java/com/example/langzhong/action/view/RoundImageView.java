/*
 * Clips the drawn image to the largest circle that fits the view, centred on it, and then lets
 * ImageView draw inside that circle.
 */
package com.example.langzhong.action.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片. Whatever the image, only the circle centred in the view is drawn.
 */
public class RoundImageView extends ImageView {

    private final Path path = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no size, so drawing falls back to the unclipped image rather than
        // a zero-radius circle that would hide everything.
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        // The radius is half the shorter side: a 100 x 60 view gets a circle at (50, 30) with
        // radius 30, so the longer sides are trimmed.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this draw, so later drawing on the same canvas is not
        // clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
