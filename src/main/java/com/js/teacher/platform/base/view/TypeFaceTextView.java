/*
 * A TextView whose font is chosen by number. Each constructor reads index 0 of the TypeFaceView
 * styleable, defaulting to -1, and passes it to BaseApplication's getFont. setTypeFace does the
 * same lookup for a number given later.
 */
package com.js.teacher.platform.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseApplication;

/**
 * TextView 字体样式
 */
public class TypeFaceTextView extends TextView {

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context,attrs);
    }


    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        applyTypeface(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        applyTypeface(context,attrs);
    }

    /**
     * apply typeface from resource and attrs
     */
    private void applyTypeface(Context context, AttributeSet attributeSet) {
        // Every constructor passes its AttributeSet here, so the font number can come from layout
        // XML.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TypeFaceView);
        int typeFaceNo = typedArray.getInt(0, -1);
        Typeface typeface = BaseApplication.getInstance().getFont(typeFaceNo);
        setTypeface(typeface);
    }


    /**
     * Spelled with a capital F, this takes a font number, unlike the inherited setTypeface, which
     * takes a Typeface.
     */
    public void setTypeFace(int typeface){
        setTypeface(BaseApplication.getInstance().getFont(typeface));
    }
}
