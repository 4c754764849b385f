/*
 * Runs a half-turn flip of a card view about its Y axis each time flip() is called. The card
 * shrinks toward scale during the first 90 degrees and grows back to full size during the second
 * 90. The visible face is swapped in the end action of the first half, while the card is edge-on.
 * The flipping flag ignores further calls until the second half finishes. setInteractive wires a
 * tap on the card to flip().
 */
package com.js.teacher.platform.base.activity.english.book.manager;

import android.view.View;

/**
 * 卡片翻面动画：整张卡片绕 Y 轴转 180 度，转到 90 度时换显示的那一面（正面 / 背面），
 * 转动中卡片缩放到 scale。背面需先用 FlipAnimator.flip(back, 180) 反转，翻过来后才是正的。
 */
public class CardFlipper {

	/**
	 * Each half of the turn lasts this many milliseconds, so one full flip takes 300 ms.
	 */
	private static final int HALF_DURATION = 150;

	private final View card, front, back;
	private final int count;
	private final float scale;
	private boolean flipping;

	private CardFlipper(CardFlipperBuilder builder) {
		card = builder.card;
		front = card.findViewById(builder.frontId);
		back = card.findViewById(builder.backId);
		count = builder.count;
		scale = builder.scale;
		// Camera distance grows with density, e.g. 8000 px at density 1 and 24000 px at density 3.
		card.setCameraDistance(8000 * card.getResources().getDisplayMetrics().density);
	}

	/** 可交互时点卡片即翻面 */
	public void setInteractive(boolean interactive) {
		card.setOnClickListener(interactive ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flip();
			}
		} : null);
		card.setClickable(interactive);
	}

	/** 翻到另一面（count 为面数，小于 2 时只转不换面） */
	public void flip() {
		// A second call during an animation is dropped rather than queued, so rapid taps cannot
		// leave the faces out of step with the angle.
		if (flipping) {
			return;
		}
		flipping = true;
		// Rotation builds on the current angle, so successive flips go 0 to 180, then 180 to 360,
		// instead of snapping back.
		final float start = card.getRotationY();
		// Read before animating: a visible front means this flip shows the back; any other front
		// state means it returns to the front.
		final boolean toBack = count > 1 && front.getVisibility() == View.VISIBLE;
		card.animate().rotationY(start + 90).scaleX(scale).scaleY(scale).setDuration(HALF_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (count > 1) {
							// Only one face is visible after the swap; INVISIBLE keeps each face's
							// layout space while hidden.
							front.setVisibility(toBack ? View.INVISIBLE : View.VISIBLE);
							back.setVisibility(toBack ? View.VISIBLE : View.INVISIBLE);
						}
						card.animate().rotationY(start + 180).scaleX(1).scaleY(1).setDuration(HALF_DURATION)
								.withEndAction(new Runnable() {
									@Override
									public void run() {
										flipping = false;
									}
								});
					}
				});
	}

	public static class CardFlipperBuilder {
		private final View card;
		private int frontId, backId;
		private int count = 2;
		private float scale = 1f;

		public CardFlipperBuilder(View card) {
			this.card = card;
		}

		public CardFlipperBuilder setFaces(int frontId, int backId) {
			this.frontId = frontId;
			this.backId = backId;
			return this;
		}

		public CardFlipperBuilder setCount(int count) {
			this.count = count;
			return this;
		}

		public CardFlipperBuilder setScale(float scale) {
			this.scale = scale;
			return this;
		}

		public CardFlipper build() {
			return new CardFlipper(this);
		}
	}
}
