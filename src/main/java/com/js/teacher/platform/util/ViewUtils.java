/*
 * Scales layouts drawn for a 600-unit-wide design to the device. initScale derives one ratio from
 * the display, and getScale hands it out, filling it lazily. scaleDp converts a design size, and
 * adaptLayout walks a view tree applying the ratio to sizes, margins, padding and text. The ratio
 * is static and shared, so the last initScale call governs every later conversion.
 */
package com.js.teacher.platform.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 屏幕适配：布局按 600x1067 的设计稿尺寸，以屏幕宽度等比缩放
 */
public class ViewUtils {

    /** 设计稿宽度 */
    private static final float DESIGN_WIDTH = 600f;

    /** 设计尺寸到屏幕像素的缩放比例 */
    private static float scale;

    /**
     * 按当前页面的屏幕宽度(竖屏)计算缩放比例
     */
    public static void initScale(Activity activity) {
        initScale(activity.getResources().getDisplayMetrics());
    }

    private static void initScale(DisplayMetrics dm) {
        // Taking the shorter side gives the same ratio in either orientation; a 1080x1920 screen
        // gives 1080 / 600 = 1.8.
        scale = Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }

    /**
     * 获取缩放比例
     */
    public static float getScale() {
        // A scale of 0 means initScale has not run; the system display metrics are used then, so
        // conversions work before any activity exists.
        if (scale == 0) {
            initScale(Resources.getSystem().getDisplayMetrics());
        }
        return scale;
    }

    /**
     * 设计尺寸转为屏幕像素(四舍五入)
     */
    public static int scaleDp(float size) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 7 at scale 1.8
        // gives 12.6 + 0.5 = 13.1, then 13. Negative sizes truncate toward zero instead.
        return (int) (size * getScale() + 0.5f);
    }

    /**
     * 适配布局：缩放view及其所有子view的宽高、边距、内边距和字号，每个view只应调用一次
     */
    public static void adaptLayout(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
            // their meaning.
            if (lp.width > 0) {
                lp.width = scaleDp(lp.width);
            }
            if (lp.height > 0) {
                lp.height = scaleDp(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins(scaleDp(mp.leftMargin), scaleDp(mp.topMargin), scaleDp(mp.rightMargin), scaleDp(mp.bottomMargin));
            }
            // Setting the params back makes the view request a layout pass with the scaled values.
            view.setLayoutParams(lp);
        }
        view.setPadding(scaleDp(view.getPaddingLeft()), scaleDp(view.getPaddingTop()), scaleDp(view.getPaddingRight()), scaleDp(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is already in pixels, so it is multiplied and set back as pixels; a
            // second call on the same view would scale it again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * getScale());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are adapted depth-first with the same scale, so one call on the root covers
            // the whole tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                adaptLayout(group.getChildAt(i));
            }
        }
    }
}
