/*
 * Shows popups over an activity with its window dimmed to half opacity, keeping the last popup in
 * a single static field. Each show method builds a focusable PopupWindow, sizes it from flags or
 * from dp values scaled by ViewUtils.getScale, and places it relative to the anchor's screen
 * position. A new show replaces the stored reference without dismissing a popup that is already
 * open. The dim is undone only by dismissPopup or restoreBackground, so a popup closed another
 * way, such as by an outside touch, leaves the window dimmed unless the caller's dismiss listener
 * restores it.
 */
package com.js.teacher.platform.base.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.js.teacher.platform.util.ViewUtils;

public class PopupUtils {
    private static PopupWindow popupWindow;

    /**
     * 隐藏popup并将背景调整正常
     */
    public static void dismissPopup(Activity act) {
        // The brightness is restored first, so the dim is cleared even when no popup is showing.
        restoreBackground(act);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * autoWidth wins and gives WRAP_CONTENT. Otherwise widthDp 0 gives MATCH_PARENT, and any other
     * value is scaled and rounded: 200 at scale 1.5 gives (int)(300.5)=300 px. Height follows the
     * same rules.
     */
    public static void showScaledPopup(Activity activity, View view, int widthDp, int heightDp, Boolean autoWidth, Boolean autoHeight, View anchor, final OnDismissListener listener, boolean outsideTouchable) {
        dimBackground(activity);
        float c = ViewUtils.getScale();
        int width = autoWidth?WindowManager.LayoutParams.WRAP_CONTENT:(widthDp == 0) ?
                WindowManager.LayoutParams.MATCH_PARENT : (int) (widthDp * c + 0.5);
        int height = autoHeight?WindowManager.LayoutParams.WRAP_CONTENT:(heightDp == 0) ?
                WindowManager.LayoutParams.MATCH_PARENT : (int) (heightDp * c + 0.5);
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.update();
        // A non-null background lets the popup react to outside touches and the back key on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        popupWindow.showAsDropDown(anchor);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * 
     * @param view ：要显示的Popup对象
     * @param anchor ：要显示在哪个对象的下方
     */
    public static void showPopupAtAnchor(Activity activity, View view, View anchor, boolean isCenterText, final OnDismissListener listener) {
    	showAnchoredPopup(activity,view, anchor, false,listener, true);
    }
    
    /**
     * isCenterText makes the popup fill the screen with CENTER gravity; otherwise it wraps its
     * content and is placed at the anchor's screen position with no gravity.
     * isFocusableAndOutTouchable sets only outside touchability, because focus is always on.
     */
    public static void showAnchoredPopup(Activity activity, View view, View anchor, boolean isCenterText, final OnDismissListener listener, boolean isFocusableAndOutTouchable) {
    	
    	dimBackground(activity);
    	int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        if(isCenterText){
        	width = WindowManager.LayoutParams.MATCH_PARENT;
            height = WindowManager.LayoutParams.MATCH_PARENT;
        	
        }
    	
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(isFocusableAndOutTouchable);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
		anchor.getLocationOnScreen(location);

        popupWindow.showAsDropDown(anchor);
        if(isCenterText){
        	popupWindow.showAtLocation(anchor, Gravity.CENTER, location[0], location[1]);
        }else{
        	popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        }
        
        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * offsetX and offsetY are sizes: they follow the same dp rules as showScaledPopup, where 0
     * gives MATCH_PARENT. The popup's bottom edge sits at the anchor's top, left-aligned with it:
     * an anchor at y=800 with a 200 px tall popup shows it at y=600.
     */
    public static void showPopupAboveAnchor(Activity activity, View view, int offsetX, int offsetY, Boolean autoWidth, Boolean autoHeight, View anchor, final OnDismissListener listener, boolean isFocusableAndOutTouchable) {
        dimBackground(activity);
        float c = ViewUtils.getScale();
        int width = autoWidth?WindowManager.LayoutParams.WRAP_CONTENT:(offsetX == 0) ?
                WindowManager.LayoutParams.MATCH_PARENT : (int) (offsetX * c + 0.5);
        int height = autoHeight?WindowManager.LayoutParams.WRAP_CONTENT:(offsetY == 0) ?
                WindowManager.LayoutParams.MATCH_PARENT : (int) (offsetY * c + 0.5);
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(isFocusableAndOutTouchable);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // getHeight() returns the layout value, so for WRAP_CONTENT or MATCH_PARENT the content
        // view is measured to get its height instead.
        int popupHeight = popupWindow.getHeight();
        if (popupHeight < 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupHeight = view.getMeasuredHeight();
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * Sizing follows showPopupAboveAnchor, and the popup's bottom edge sits at the anchor's top.
     */
    public static void showPopupAboveCenter(Activity activity, View view, int offsetX, int offsetY, Boolean autoWidth, Boolean autoHeight, View anchor, final OnDismissListener listener, boolean isFocusableAndOutTouchable) {
        dimBackground(activity);
        float c = ViewUtils.getScale();
        int width = autoWidth?WindowManager.LayoutParams.WRAP_CONTENT:(offsetX == 0) ?
                WindowManager.LayoutParams.MATCH_PARENT : (int) (offsetX * c + 0.5);
        int height = autoHeight?WindowManager.LayoutParams.WRAP_CONTENT:(offsetY == 0) ?
                WindowManager.LayoutParams.MATCH_PARENT : (int) (offsetY * c + 0.5);
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(isFocusableAndOutTouchable);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Centres horizontally on the anchor's left edge; for WRAP_CONTENT or MATCH_PARENT the
        // content view is measured for the width and height, as above.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = popupWindow.getWidth() < 0 ? view.getMeasuredWidth() : popupWindow.getWidth();
        int popupHeight = popupWindow.getHeight() < 0 ? view.getMeasuredHeight() : popupWindow.getHeight();
        // An anchor at (400, 800) with a popup 300 px wide and 200 px tall gives a top-left corner
        // of (250, 600).
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth/2, location[1] - popupHeight);
        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * isFocusable and isTouchable are passed to showPopupAligned as offsetX and offsetY, where
     * they select full width and full height; setFocusable becomes the outside-touch flag.
     */
    public static void showDimmedPopup(Activity activity, View view, View anchor, boolean isFocusable, boolean isTouchable, final OnDismissListener listener, boolean setFocusable) {
        dimBackground(activity);
        showPopupAligned(view,anchor,isFocusable,isTouchable,listener, setFocusable);
    }

    /**
     * offsetX and offsetY are flags: true gives MATCH_PARENT on that axis and false gives
     * WRAP_CONTENT, and if either is true the popup is placed with CENTER gravity. Unlike the
     * other show methods, this one does not dim the window.
     */
    public static void showPopupAligned(View view, View anchor, boolean offsetX, boolean offsetY, OnDismissListener listener, boolean isFocusableAndOutTouchable){
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        popupWindow = new PopupWindow(view, offsetX?width:WindowManager.LayoutParams.WRAP_CONTENT,offsetY?height:WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(isFocusableAndOutTouchable);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        popupWindow.showAsDropDown(anchor);

        if(offsetX || offsetY) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, location[0], location[1]);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        }

        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * Returns false when no popup has been created yet.
     */
    public static boolean isPopupShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * An alpha of 0.5 dims the whole activity window, content included, until restoreBackground
     * sets it back to 1.
     */
    private static void dimBackground(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
    }

    public static void restoreBackground(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
