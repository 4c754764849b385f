/*
 * Draws a column of strings centred on currentItem and lets a vertical drag shift the rows by
 * offset. Once the drag passes half a row, currentItem moves by one and offset wraps back. Items
 * come from setWheelStyle presets or from setWheelItemList, and both go through setCurrentItem,
 * which clamps the index to the new list. On release or cancel, offset is zeroed and the listener
 * gets the current index and its text.
 */
package com.js.teacher.platform.base.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选值，中间一行为选中项，松手时对齐到最近一项并回调 OnWheelSelectListener。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 40dp converted to pixels through the screen density. It sets the measured height, the row
	 * spacing, the text size and the half-row drag threshold.
	 */
	private final float itemHeight;
	private List<String> items = new ArrayList<String>();
	private int currentItem;
	/**
	 * After each move it stays between -itemHeight/2 and itemHeight/2, and it is reset to 0 on
	 * release, on cancel and in setCurrentItem.
	 */
	private float offset; // 拖动中的偏移，向下为正
	private float lastY;
	private boolean longTextMode;
	private OnWheelSelectListener listener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = 40 * getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 预设的选项：1 时，2 分，4 月，5 日（当月），6 几天后，7 提醒时间，8 答案公布方式
	 */
	public void setWheelStyle(int style) {
		List<String> list = new ArrayList<String>();
		// A style value not listed here, such as 3, leaves the list empty, and setCurrentItem then
		// clamps the index to 0.
		switch (style) {
		case 1:
			for (int i = 0; i < 24; i++) {
				list.add(String.format("%02d时", i));
			}
			break;
		case 2:
			for (int i = 0; i < 60; i++) {
				list.add(String.format("%02d分", i));
			}
			break;
		case 4:
			for (int i = 1; i <= 12; i++) {
				list.add(i + "月");
			}
			break;
		case 5:
			Calendar now = Calendar.getInstance();
			// Uses the year and month at call time, so the wheel holds 28 to 31 day entries for
			// the current month.
			list = DayRangeUtils.getDayItems(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
			break;
		case 6:
			list = Arrays.asList("1天后", "2天后", "3天后");
			break;
		case 7:
			list = Arrays.asList("30分钟", "60分钟", "90分钟", "120分钟");
			break;
		case 8:
			list = Arrays.asList("截止时间后统一公布", "提交作业后实时公布");
			break;
		}
		setWheelItemList(list);
	}

	public void setWheelItemList(List<String> list) {
		// Keeps the caller's list object, then reapplies the old index with clamping. For example,
		// index 10 with a 4-item list becomes 3.
		items = list;
		setCurrentItem(currentItem);
	}

	/** 长文字选项用小一号的字 */
	public void setLongTextMode(boolean longTextMode) {
		this.longTextMode = longTextMode;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Clamps to 0..size-1. For an empty list, size-1 is -1 and max with 0 gives 0, so onDraw
		// skips every row.
		currentItem = Math.max(0, Math.min(index, items.size() - 1));
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(OnWheelSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is five rows (200px at density 1) unless the parent's spec limits it.
		// The width takes whatever the spec allows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
		// Long-text mode lowers the base text size from half the row height to 38 percent of it.
		float textSize = itemHeight * (longTextMode ? 0.38f : 0.5f);
		paint.setColor(0xFFDDDDDD);
		// The two divider lines sit half a row above and half a row below the centre, framing the
		// selected row.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// i runs from -3 to 3, one row past the five visible on each side, so rows sliding in
		// during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= items.size()) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// 离中间越远字越小越淡
			float scale = Math.max(0, 1 - Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2 + 1)));
			paint.setTextSize(textSize * (0.7f + 0.3f * scale));
			// setAlpha after setColor replaces the colour's alpha. The dark colour always goes to
			// the row at currentItem, even mid-drag.
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			paint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
			// Subtracting half of descent+ascent centres the glyphs vertically on y instead of
			// setting their baseline on it.
			canvas.drawText(items.get(index), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps the parent from taking over the gesture, so the following MOVE and UP events
			// reach this wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds the finger's movement since the last event. Dragging down makes offset
			// positive, which moves toward earlier items.
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半行就换到相邻一项
			while (offset > itemHeight / 2 && currentItem > 0) {
				currentItem--;
				offset -= itemHeight;
			}
			// Mirror of the loop above: dragging up past half a row advances the index. For
			// example, offset -25 with itemHeight 40 becomes +15 on the next item.
			while (offset < -itemHeight / 2 && currentItem < items.size() - 1) {
				currentItem++;
				offset += itemHeight;
			}
			// At the first or last item the loops stop, so this clamp keeps the overshoot from
			// growing beyond half a row.
			offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Drops the leftover drag distance; the selection is whichever index the move handling
			// already settled on.
			offset = 0;
			invalidate();
			// The emptiness check keeps items.get from failing. Otherwise the callback fires on
			// every UP or CANCEL, even when nothing moved.
			if (listener != null && !items.isEmpty()) {
				listener.onWheelSelected(currentItem, items.get(currentItem));
			}
			break;
		}
		// Always consumes the event, so MOVE and UP keep arriving after DOWN.
		return true;
	}

	/** 选中回调，页面实现 onWheelSelected 或 onSelect 之一 */
	public interface OnWheelSelectListener {
		/**
		 * The wheel calls only onWheelSelected. Its default forwards to onSelect, whose default
		 * does nothing, so a listener that overrides neither stays silent.
		 */
		default void onWheelSelected(int selectedIndex, String item) {
			onSelect(selectedIndex, item);
		}

		default void onSelect(int position, String text) {
		}
	}
}
