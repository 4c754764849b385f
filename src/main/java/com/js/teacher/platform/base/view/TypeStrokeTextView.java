/*
 * Draws outlined text by drawing it twice. The first super.onDraw runs with the stroke colour, a
 * stroke width of 5, fill-and-stroke and fake bold, which paints a thicker outline. The paint is
 * then reset to the text colour with stroke width 0 and no bold, and the second super.onDraw draws
 * the plain text on top. Each colour is written both into TextView's private current-colour field
 * and into the shared paint.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseApplication;

import java.lang.reflect.Field;

/**
 *
 * 描边Text
 */
public class TypeStrokeTextView extends TextView {

    private TextPaint strokePaint;
    private boolean strokeEnabled = true;
    private int textColor;
    private int strokeColor;
    public TypeStrokeTextView(Context context, int stroke, int text) {
        super(context);
        // getPaint returns the TextView's own paint, so the changes onDraw makes to it affect what
        // super.onDraw draws.
        strokePaint = this.getPaint();
        textColor = text;
        // This constructor skips applyTypeface, so the default font is kept.
        strokeColor = stroke;
    }

    public TypeStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = this.getPaint();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Index 1 is the text colour and index 0 the stroke colour; the defaults have zero alpha,
        // so a colour missing from XML draws nothing visible.
        textColor = array.getColor(1, 0x00FFFFFF);
        strokeColor = array.getColor(0, 0x00FFFFFF);
        applyTypeface(context,attrs);
    }

    public TypeStrokeTextView(Context context, AttributeSet attrs, int defStyle, int stroke, int text) {
        super(context, attrs, defStyle);
        strokePaint = this.getPaint();
        textColor = text;
        strokeColor = stroke;
        applyTypeface(context, attrs);
    }

    /**
     * apply typeface from resource and attrs
     */
    private void applyTypeface(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TypeFaceView);
        int typeFaceNo = typedArray.getInt(0, -1);
        Typeface typeface = BaseApplication.getInstance().getFont(typeFaceNo);
        setTypeface(typeface);
    }

    // 利用反射来改变字体颜色
    private void setTextColorUseReflection(int color){
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            // The paint colour below is set even when this reflective write fails, since each
            // exception is only printed.
            textColorField.set(this, color);
            textColorField.setAccessible(false);//设置回私有
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        strokePaint.setColor(color);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(strokeEnabled){

            // 该值为描边的宽度
            setTextColorUseReflection(strokeColor);
            strokePaint.setStrokeWidth(5f);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setFakeBoldText(true);
            // A shadow of colour 0 is invisible; the reset below uses radius 0, which clears the
            // shadow layer before the plain text is drawn.
            strokePaint.setShadowLayer(1, 0, 0, 0);// 设置文字无阴影
            super.onDraw(canvas);

            setTextColorUseReflection(textColor);
            strokePaint.setStrokeWidth(0);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setFakeBoldText(false);
            strokePaint.setShadowLayer(0, 0, 0, 0);// 设置文字无阴影
        }


        super.onDraw(canvas);

    }

}
