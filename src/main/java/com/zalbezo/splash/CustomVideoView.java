/*
 * Lets the splash screen fix the video view's size. Once setViewSize has stored positive
 * dimensions, onMeasure reports exactly those and ignores the parent's measure specs.
 */
package com.zalbezo.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash video's view, measured at the size SplashView gives it once the video's size is
 * known.
 */
public class CustomVideoView extends VideoView {
    private int viewWidth;
    private int viewHeight;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not request a layout itself, so the new size applies at the next measure pass.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values must be positive. With either still at zero, for example before setViewSize
        // is called, VideoView measures itself as usual.
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
