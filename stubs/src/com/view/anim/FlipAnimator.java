// Stand-in for com.view.anim.FlipAnimator (a card-flip animation helper, not served): only flip(View, float).
package com.view.anim;

import android.view.View;

public class FlipAnimator {

	/** 把视图绕 Y 轴转到 degrees 度（翻转卡片背面用） */
	public static void flip(View view, float degrees) {
		view.setRotationY(degrees);
	}
}
