package com.js.teacher.platform.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带进度遮罩的图片（图书下载）：进度 0~100 时，未完成的上部盖一层半透明黑色，中间写百分比；
 * 进度 -1（初始、失败）只显示图片本身。
 */
public class ProgressImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress = -1;

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 下载回调可能不在主线程，故用 postInvalidate */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A negative progress value draws the plain image only.
		if (progress < 0) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// Black at alpha 0x99 is 153/255, about 60% opaque.
		paint.setColor(0x99000000);
		// The mask covers the unfinished part from the top. For example, h = 200 and progress 30
		// shade 0 to 140. Progress of 100 or more draws no mask.
		canvas.drawRect(0, 0, w, h * (100 - Math.min(progress, 100)) / 100f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(Math.min(w, h) / 5f);
		// A baseline at (h + textSize) / 2 roughly centres the text vertically.
		canvas.drawText(progress + "%", w / 2f, (h + paint.getTextSize()) / 2f, paint);
	}
}
