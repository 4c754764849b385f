/*
 * Draws a circle with centred text, and each draw takes its look from circleType. Types 1, 2 and
 * any unknown value give a filled circle with white text, 3 and 4 an outlined circle with a small
 * icon on its upper-right edge, and 5 a grey outline. Size, text and type come from XML attributes
 * or the setters. onDraw resets the fill colour and textColor on every pass, so both follow the
 * type alone.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.js.teacher.platform.R;
import com.js.teacher.platform.util.FormatUtil;

/**
 * 圆圈view
 */
public class SimpleItemCircleView extends View {

    private Paint fillPaint;
    private Paint textPaint;
    private float circleRadius;   //圆半径，单位dp
    private float strokeWidth;     //圆圈边宽度
    private int circleType;     //圆的类型
    private String strText;    //文字
    private int textColor;    //文字颜色
    private float textSize;   //文字大小  单位px
    private float iconWidth;   //小图标宽度  单位dp
    private Context context;
    private int centerX, centerY;

    /**
     * No attributes are read here, so text size starts at 0 and strText is null. setmStrText must
     * be called before the first draw, because onDraw reads the text's length.
     */
    public SimpleItemCircleView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public SimpleItemCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initPaints();
    }

    //设置画笔
    private void initPaints() {
        // 画圈笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // This starting colour is replaced in onDraw for every type.
        fillPaint.setColor(context.getResources().getColor(R.color.color_b3b3b3));
        // 画圈文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        // textSize must already be set here, which is why the attribute constructor calls
        // readAttributes first.
        textPaint.setTextSize(textSize);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SimpleItemCircleView, 0, 0);
        // Dimensions come back in pixels, with 80 as the default radius. Radius and icon width
        // pass through FormatUtil.pxToDp, stroke width is used as read, and text size goes through
        // FormatUtil.dpToPx.
        circleRadius = typedArray.getDimension(R.styleable.SimpleItemCircleView_mCircleRadius, 80);
        circleRadius = FormatUtil.pxToDp(circleRadius);  //必须进行转化
        strText = typedArray.getString(R.styleable.SimpleItemCircleView_mStrText);
        // The colour read here is overwritten in onDraw, which stores a colour resource id chosen
        // by the type.
        textColor = typedArray.getColor(R.styleable.SimpleItemCircleView_mTextColor, -1);
        textSize = typedArray.getDimension(R.styleable.SimpleItemCircleView_mTextSize, 2);
        textSize = FormatUtil.dpToPx(context, textSize);
        circleType = typedArray.getInt(R.styleable.SimpleItemCircleView_mCircleType, 1);
        iconWidth = typedArray.getDimension(R.styleable.SimpleItemCircleView_mIconWith, 2);
        strokeWidth = typedArray.getDimension(R.styleable.SimpleItemCircleView_mCircleStrokeWidth, 1);
        iconWidth = FormatUtil.pxToDp(iconWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is recomputed on each draw, so a change of size is followed.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        Bitmap icoBitmap = null;
        RectF rectF = null;

        switch (circleType) {
            case 1:
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(context.getResources().getColor(R.color.color_0ec5c3));
                textColor = R.color.color_white;
                break;
            case 2:
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(context.getResources().getColor(R.color.color_ee4c4c));
                textColor = R.color.color_white;
                break;
            case 3:// 部分正确
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(context.getResources().getColor(R.color.color_fda421));
                fillPaint.setStrokeWidth(strokeWidth);
                rectF = new RectF();
                // The icon's centre sits at 45 degrees on the stroke's outer edge, (radius +
                // stroke/2)/√2 right of and above the centre, inside a square of side iconWidth.
                // For example, centre (50,50), radius 40, stroke 4 and icon 12 give an offset of
                // about 29.7, so the rect spans about 73.7–85.7 across and 14.3–26.3 down.
                rectF.left = (float) (centerX + (circleRadius + strokeWidth / 2) / Math.sqrt(2) - iconWidth / 2);
                rectF.top = (float) (centerY - (circleRadius + strokeWidth / 2) / Math.sqrt(2) - iconWidth / 2);
                rectF.right = (float) (centerX + (circleRadius + strokeWidth / 2) / Math.sqrt(2) + iconWidth / 2);
                rectF.bottom = (float) (centerY - (circleRadius + strokeWidth / 2) / Math.sqrt(2) + iconWidth / 2);
                // The bitmap is decoded anew on every draw.
                icoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_small_partright);
                textColor = R.color.color_fda421;
                break;
            case 4:
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(context.getResources().getColor(R.color.color_ad67f5));
                fillPaint.setStrokeWidth(strokeWidth);
                rectF = new RectF();
                rectF.left = (float) (centerX + (circleRadius + strokeWidth / 2) / Math.sqrt(2) - iconWidth / 2);
                rectF.top = (float) (centerY - (circleRadius + strokeWidth / 2) / Math.sqrt(2) - iconWidth / 2);
                rectF.right = (float) (centerX + (circleRadius + strokeWidth / 2) / Math.sqrt(2) + iconWidth / 2);
                rectF.bottom = (float) (centerY - (circleRadius + strokeWidth / 2) / Math.sqrt(2) + iconWidth / 2);
                icoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_small_purple);
                textColor = R.color.color_ad67f5;
                break;
            case 5:
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(context.getResources().getColor(R.color.color_b3b3b3));
                fillPaint.setStrokeWidth(strokeWidth);
                textColor = R.color.color_b3b3b3;
                break;
            default:
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(context.getResources().getColor(R.color.color_ee4c4c));
                textColor = R.color.color_white;
                break;
        }

        //画圈
        canvas.drawCircle(centerX, centerY, circleRadius, fillPaint);
        //画小圈
        if (icoBitmap != null && rectF != null) {
            canvas.drawBitmap(icoBitmap, null, rectF, textPaint);
        }
        // 画字
        textPaint.setColor(getResources().getColor(textColor));
        float text_width = textPaint.measureText(strText, 0, strText.length());
        // Text is centred horizontally by half its measured width, and the baseline drops a third
        // of the text size below centre to sit roughly mid-circle. For example, width 30 at centre
        // x 50 starts at 35.
        canvas.drawText(strText, centerX - (float) (text_width / 2), centerY + (float) (textSize / 3), textPaint);

    }

    /**
     * The setters request no redraw, so callers invalidate the view to see a change.
     */
    public void setmCircleRadius(float mCircleRadius) {
        this.circleRadius = FormatUtil.pxToDp(mCircleRadius);
    }

    /**
     * Unlike the attribute path, the value set here goes through FormatUtil.pxToDp.
     */
    public void setmCircleStrokeWidth(float mCircleStrokeWidth) {
        this.strokeWidth = FormatUtil.pxToDp(mCircleStrokeWidth);
    }

    public void setmCircleType(int mCircleType) {
        this.circleType = mCircleType;
    }

    public void setmIconWith(float mIconWith) {
        this.iconWidth = FormatUtil.pxToDp(mIconWith);
    }

    public void setmStrText(String mStrText) {
        this.strText = mStrText;
    }

    /**
     * Any value set here is replaced on the next draw, since every branch of the type switch
     * assigns textColor.
     */
    public void setmTextColor(int mTextColor) {
        this.textColor = mTextColor;
    }

    /**
     * The paint is updated too, so the next measureText and drawText use the new size.
     */
    public void setmTextSize(float mTextSize) {
        this.textSize = FormatUtil.dpToPx(context, mTextSize);
        textPaint.setTextSize(textSize);
    }
}
