/*
 * Draws a gray disc and a coloured arc sweeping clockwise from the top in proportion to
 * selfProgress over totalProgress. A white circle over the middle then leaves a ring, with centred
 * text and an optional icon at the upper right. Values come from styled attributes in
 * parseAttributes or from the setm setters. Paints are built once in initPaints, and onDraw
 * reapplies text colour and size on each pass. None of the setters calls invalidate, so a change
 * appears only on the next draw.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.js.teacher.platform.R;
import com.js.teacher.platform.util.FormatUtil;

/**
 * 此页面绘制两个圆，一个带颜色的圆环,一个是白色的圆，
 * 在白色圆中央添加一段文字,
 * 圆环右上方带有一个勾的图标
 */
public class TopicCircleView extends View {
    private float selfProgress;
    private float totalProgress;
    private  Context context;
    /**白色内圆画笔*/
    private Paint whiteCirclePaint;
    /**灰色外圈画笔*/
    private Paint grayCirclePaint;
    /**圆饼*/
    private Paint arcPaint;
    /**文字*/
    private Paint textPaint;

    private int centerX;
    private int centerY;
    /**白圆半径*/
    private float radius;
    /**圆圈的颜色*/
    private int circleColor;
    /**圆圈的宽度*/
    private float strokeWidth;
    /**白圆内部文字*/
    private String innerText;
    private float innerTextSize;

    private int innerTextColor;
    /**右上角勾的宽高*/
    private float iconWidth;
    /**是否显示勾*/
    private Boolean hasSign;



    /**
     * This constructor does not call parseAttributes, so the attributes keep their defaults.
     */
    public TopicCircleView(Context context) {
        super(context);
        this.context = context;
        hasSign = false;
        initPaints();
    }

    public TopicCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        /**初始化全局变量*/
        parseAttributes(context, attrs);
        /**初始化画笔*/
        initPaints();
    }
    /**设置画笔颜色及填充方式等*/
    private void initPaints() {
        grayCirclePaint = new Paint();//灰色外圈画笔
        grayCirclePaint.setAntiAlias(true); //抗锯齿
        grayCirclePaint.setStyle(Paint.Style.FILL);//设置样式为填充
        grayCirclePaint.setColor(context.getResources().getColor(R.color.color_b3b3b3));

        whiteCirclePaint = new Paint();//白色内圈画笔
        whiteCirclePaint.setAntiAlias(true);
        whiteCirclePaint.setStyle(Paint.Style.FILL);
        whiteCirclePaint.setColor(context.getResources().getColor(R.color.color_white));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);

        textPaint =new Paint();
        textPaint .setAntiAlias(true); //抗锯齿
        textPaint .setStyle(Paint.Style.FILL);//设置样式为填充
        // The size is set again in onDraw, so a later setmInnerTextSize still takes effect.
        textPaint.setTextSize(innerTextSize);
    }
    /** 初始化全局变量*/
    private void parseAttributes(Context context, AttributeSet attrs) {
        /**获取主题数组*/
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TopicCircleView, 0, 0);

        // Attributes are read by position 0 through 9 in the TopicCircleView styleable, so the
        // attribute order there must match these indices.
        radius = array.getDimension(0, 80f);
        radius = FormatUtil.pxToDp(radius);
        strokeWidth= array.getDimension(1, 2f);
        strokeWidth = FormatUtil.pxToDp(strokeWidth);
        circleColor = array.getColor(2, 0xFFFFFFFF);
        // Both progress values are read with getDimension, so a value given with a unit is scaled
        // to pixels before the ratio is taken; the defaults of 1 and 1 draw a full ring.
        selfProgress =array.getDimension(3, 1f);//自己圆饼占的份数
        totalProgress=array.getDimension(4, 1f);//总份数

        innerText= array.getString(5);
        innerTextColor=array.getColor(6,0xFFFFFFFF);
        innerTextSize=array.getDimension(7,2f);
        // Text size goes through dpToPx, while radius, stroke width and icon width go through
        // pxToDp.
        innerTextSize = FormatUtil.dpToPx(context,innerTextSize);
        hasSign=array.getBoolean(8,false);

        iconWidth = array.getDimension(9, 2f);
        iconWidth = FormatUtil.pxToDp(iconWidth);
        }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**获取长宽，算出中央坐标*/
        centerX=getWidth()/2;
        // Centres use integer division, e.g. a height of 101 gives 50.
        centerY=getHeight()/2;
        /**先画灰色外圈(根据画笔颜色,圆心,半径,画笔画圆)*/
        canvas.drawCircle(centerX,centerY,radius+2*strokeWidth,grayCirclePaint);

        /**设置画笔颜色，并求绘制范围*/
        arcPaint.setColor(circleColor);
        // The bounds match the gray disc, radius plus twice the stroke width: radius 40 and stroke
        // 5 give radius 50 and a square 100 wide.
        RectF rectF =new RectF();
        rectF.left = centerX - radius - 2 * strokeWidth;
        rectF.top = centerY - radius - 2 * strokeWidth;
        rectF.right = centerX + radius + 2 * strokeWidth;
        rectF.bottom = centerY + radius + 2 * strokeWidth;

        // Example: 3 of 4 gives 0.75, a 270 degree sweep from -90 (twelve o'clock) clockwise to
        // nine o'clock.
        float angle =  selfProgress / totalProgress; //计算出圆饼所占比例
        /**从顶部开始按比例画弧*/
        canvas.drawArc(rectF, -90, 360 * angle, false, arcPaint);

        /**画中央白圆*/
        canvas.drawCircle(centerX, centerY, radius, whiteCirclePaint);

        textPaint.setColor(innerTextColor);//设置文字颜色
        textPaint.setTextSize(innerTextSize);//设置文字大小
        // innerText comes from getString and may be null when the attribute is missing, or when
        // only the one-argument constructor ran; the text is then skipped.
        if (innerText != null) {
            // Text starts at the centre minus half its measured width; the baseline a third of the
            // size below centre roughly centres it vertically, e.g. size 30 puts it 10 px down.
            float textWidth  = textPaint.measureText(innerText,0, innerText.length());//测量画笔文字宽度
            canvas.drawText(innerText, centerX-textWidth/2,centerY+innerTextSize/3,textPaint);//写提示文字
        }

        /**画勾Icon*/
        if(hasSign){
            RectF rectIcon=new RectF();

            // The icon centre sits at 45 degrees up and right on a circle of radius d = radius +
            // strokeWidth/2, offset d over root 2 on each axis. E.g. radius 40 and stroke 4 give d
            // 42 and an offset of about 29.7. The icon square is iconWidth on a side.
            rectIcon.left= (float) (centerX + (radius+strokeWidth/2)/Math.sqrt(2)-iconWidth/2);
            rectIcon.top= (float) (centerY - (radius+strokeWidth/2)/Math.sqrt(2)-iconWidth/2);
            rectIcon.right= (float) (centerX + (radius+strokeWidth/2)/Math.sqrt(2)+iconWidth/2);
            rectIcon.bottom= (float) (centerY - (radius+strokeWidth/2)/Math.sqrt(2)+iconWidth/2);

            // The bitmap is decoded from resources on every draw that shows the icon.
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_small_purple),
                    null,rectIcon,textPaint);
        }
    }

    /***设置圆饼颜色*/
    @SuppressWarnings("unused")
    public void setmCircleColor(int mCircleColor) {
        this.circleColor = mCircleColor;
    }
    /**设置圆半径*/
    @SuppressWarnings("unused")
    public void setmCircleRadius(float mCircleRadius) {
        // Goes through pxToDp just as the attribute path does, so a value passed here is handled
        // like the XML one.
        this.radius = FormatUtil.pxToDp(mCircleRadius);
    }
    /**设置圆环宽度*/
    @SuppressWarnings("unused")
    public void setmCircleStrokeWidth(float circleStrokeWidth) {
        this.strokeWidth = FormatUtil.pxToDp(circleStrokeWidth);
    }
    /**设置是否显示勾图标*/
    @SuppressWarnings("unused")
    public void setmHasSign(Boolean hasSign) {
        this.hasSign = hasSign;
    }
    /**设置图标宽度*/
    @SuppressWarnings("unused")
    public void setmIconWith(float iconWith) {
        this.iconWidth = FormatUtil.pxToDp(iconWith);
    }
    /**设置提示文字*/
    @SuppressWarnings("unused")
    public void setmInnerText(String innerText) {
        this.innerText = innerText;
    }
    /**设置提示文字颜色*/
    @SuppressWarnings("unused")
    public void setmInnerTextColor(int innerTextColor) {
        this.innerTextColor = innerTextColor;
    }
    /**设置提示文字大小*/
    @SuppressWarnings("unused")
    public void setmInnerTextSize(float innerTextSize) {
        this.innerTextSize = FormatUtil.dpToPx(context,innerTextSize);
    }
    /**设置自身进度*/
    @SuppressWarnings("unused")
    public void setmSelfProgress(float mSelfProgress) {
        this.selfProgress = mSelfProgress;
    }
    /** 设置总进度*/
    @SuppressWarnings("unused")
    public void setmTotalProgress(float mTotalProgress) {
        this.totalProgress = mTotalProgress;
    }
}
