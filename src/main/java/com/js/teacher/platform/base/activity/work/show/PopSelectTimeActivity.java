/*
 * Lets the user pick a time in one of two modes and reports the result through a static listener.
 * In simple mode a single wheel offers an offset of one, two or three days from now. In complex
 * mode, a year chosen from a popup list holding this year and next combines with month, day, hour
 * and minute wheels to build a Calendar. initViews finds the views and sets the year state before
 * binding listeners and filling the list, since onRefresh reads selectedYear and yearList. On
 * commit, isSimpleMode decides which Calendar is built.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.YearAdapter;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.view.timeview.DayRangeUtils;
import com.js.teacher.platform.base.view.timeview.WheelView;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PopSelectTimeActivity extends BaseActivity {

	/**
	 * The commit branch calls this with no check, so a caller must assign it before the commit
	 * button can be pressed.
	 */
	public static TimeSelectListener timeSelectListener;

	private ViewGroup rootView;

	private Button cancelButton;
	private Button commitButton;

	private WheelView simpleWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	/**
	 * Starts true, so the screen opens with the simple wheel and the switch row flips it between
	 * true and false.
	 */
	private Boolean isSimpleMode = true;

	private RelativeLayout switchLayout;

	private RelativeLayout yearLayout;

	private TextView yearText;

	private ImageView yearArrow;

	private View yearPopupView;

	private ListView yearListView;

	private LinearLayout complexWheelLayout;

	private ArrayList<Integer> yearList;
	private int selectedYear;


	/*
	 * 获取日期
	 */
	private Calendar getDateAfterDays(int index)
	{
		Calendar calendar = Calendar.getInstance();
		// Maps wheel index to days ahead: index 0 gives tomorrow and index 2 gives three days out,
		// while any index outside 0 to 2 throws ArrayIndexOutOfBoundsException; Calendar.add rolls
		// over month and year ends.
		int[] days_to_add = {1, 2, 3};
		calendar.add(Calendar.DATE, days_to_add[index]);
		return calendar;
	}

	private void onComplete()
	{
		// Both values come from the clock at this moment and must be set before onRefresh builds
		// the adapter and year label.
		selectedYear = getCurrentYear();
		yearList = createYearList();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_select_time);
	}

	@Override
	protected void initViews()
	{
		rootView = (RelativeLayout) findViewById(R.id.select_time_root);
		ViewUtils.adaptLayout(rootView);

		cancelButton = (Button) findViewById(R.id.select_time_cancel);
		commitButton = (Button) findViewById(R.id.select_time_commit);
		simpleWheel = (WheelView) findViewById(R.id.select_time_simple_wheel);

		switchLayout = (RelativeLayout) findViewById(R.id.select_time_switch);
		yearLayout = (RelativeLayout) findViewById(R.id.pop_select_time_year_rl);
		yearText = (TextView) findViewById(R.id.pop_select_time_year);
		yearArrow = (ImageView) findViewById(R.id.pop_select_time_year_iv);
		complexWheelLayout = (LinearLayout) findViewById(R.id.select_time_complex_wheel);
		monthWheel = (WheelView) findViewById(R.id.select_time_wheel_M);
		dayWheel = (WheelView) findViewById(R.id.select_time_wheel_d);
		hourWheel = (WheelView) findViewById(R.id.select_time_wheel_h);
		minuteWheel = (WheelView) findViewById(R.id.select_time_wheel_m);

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		yearPopupView = layoutInflater.inflate(R.layout.pop_select_time_list, null);
		ViewUtils.adaptLayout((ViewGroup)(yearPopupView.findViewById(R.id.pop_select_time_ll_root)));
		yearListView= (ListView) yearPopupView.findViewById(R.id.view_select_time_list_lv);

		onComplete();

		bindListeners();
		onRefresh();
		setupExtras();
	}

	private void setupExtras() {

	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		yearLayout.setOnClickListener(this);
		switchLayout.setOnClickListener(this);

		// 月份改变时刷新当月天数
		monthWheel.setOnSelectListener(new WheelView.OnWheelSelectListener()
		{
			@Override
			public void onSelect(int position, String text)
			{
				// The month wheel position is zero-based, so adding one gives the month number;
				// the days are rebuilt for selectedYear as it is now, so a later year change does
				// not rebuild this list.
				dayWheel.setWheelItemList(DayRangeUtils.getDayItems(selectedYear, monthWheel.getCurrentItem() + 1));
			}
		});
	}


	private void onRefresh() {
		yearText.setText(selectedYear + "年");

		simpleWheel.setWheelStyle(6);
		monthWheel.setWheelStyle(4);
		dayWheel.setWheelStyle(5);
		hourWheel.setWheelStyle(1);
		minuteWheel.setWheelStyle(2);

		YearAdapter adapter = new YearAdapter(this, yearList);
		yearListView.setAdapter(adapter);
		yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				PopupUtils.dismissPopup(PopSelectTimeActivity.this);
				// Only the year field and label change here, so the day wheel keeps the list built
				// for the previous year.
				selectedYear = yearList.get(position);
				yearText.setText(yearList.get(position) + "年");

			}
		});
	}

	//生成年份列表
	private ArrayList<Integer> createYearList()
	{
		ArrayList<Integer> list = new ArrayList<>();

		Calendar calendar = Calendar.getInstance();
		int this_year = calendar.get(Calendar.YEAR);

		// Adding through Calendar yields year Y then Y+1, so the list always holds exactly two
		// entries with the current year first.
		calendar.add(Calendar.YEAR, 1);
		int next_year = calendar.get(Calendar.YEAR);

		list.add(this_year);
		list.add(next_year);
		return list;
	}

	//获取当前年份
	private int getCurrentYear()
	{
		return Calendar.getInstance().get(Calendar.YEAR);

	}

	private Calendar getSelectedCalendar()
	{
		// Starts from now, so milliseconds keep the current value; MONTH is zero-based like the
		// wheel, the day position plus one gives the day of month, and a lenient Calendar rolls an
		// out-of-range day into the next month.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, selectedYear);
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		calendar.set(Calendar.DATE, dayWheel.getCurrentItem() + 1);
		calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
		calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.select_time_cancel:
				finish();
				break;
			case R.id.select_time_commit:
				// finish only schedules the close, so the code after it still runs and the
				// listener receives the Calendar.
				finish();
				Calendar calendar;
				if(isSimpleMode)
				{
					calendar = getDateAfterDays(simpleWheel.getCurrentItem());
				}
				else
				{
					calendar = getSelectedCalendar();
				}
				timeSelectListener.onTimeSelected(calendar);
				break;
			case R.id.pop_select_time_year_rl:
				PopupUtils.showPopupAtAnchor(this, yearPopupView, yearText, false, new PopupWindow.OnDismissListener()
				{
					@Override
					public void onDismiss() {
						PopupUtils.dismissPopup(PopSelectTimeActivity.this);
					}
				});
				break;
			case R.id.select_time_switch:


				// Visibility of both wheel groups and the year row changes together, so only the
				// current mode's controls show; wheel positions are kept across switches.
				if (isSimpleMode)
				{
					//Switch to complex mode
					complexWheelLayout.setVisibility(View.VISIBLE);
					simpleWheel.setVisibility(View.GONE);
					yearLayout.setVisibility(View.VISIBLE);
					isSimpleMode = false;
				}
				else
				{
					//Switch to simple mode
					complexWheelLayout.setVisibility(View.GONE);
					simpleWheel.setVisibility(View.VISIBLE);
					yearLayout.setVisibility(View.GONE);
					isSimpleMode = true;
				}
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release whose y lies above the top edge of the select_time_top view closes the screen
		// without calling the listener; the event is still passed on to the superclass.
		int top = findViewById(R.id.select_time_top).getTop();
		int y = (int) event.getY();
		int i = event.getAction();
		if (i == MotionEvent.ACTION_UP && y < top) {
			finish();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Receives the Calendar built on commit, once per press of the commit button.
	 */
	public interface TimeSelectListener
	{
		void onTimeSelected(Calendar calendar);

	}


}
