/*
 * Lets the user pick a time or a preset option and passes it to the static timeCallback listener.
 * The timeType intent extra selects one of four setups. Types 1 and 2 pick a date and time, either
 * as one to three days ahead on a single wheel or on separate year, month, day, hour and minute
 * controls, with a switch row toggling between the two. Types 3 and 4 show only the single wheel
 * and return its label. initViews finds the views, reads timeType and wires listeners, then
 * onRefresh configures the layout. Commit refuses a Calendar earlier than now; otherwise it
 * finishes and calls timeCallback, which has no null check and must be assigned first.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.timeview.DayRangeUtils;
import com.js.teacher.platform.base.view.timeview.WheelView;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发布作业:时间选择
 */
public class WorkMsgSelectTimeActivity extends BaseActivity {

    private TextView titleText;
    private Button cancelButton, commitButton;
    private LinearLayout complexWheelLayout;
    private WheelView simpleWheel;
    private WheelView monthWheel, dayWheel, hourWheel, minuteWheel;
    private ImageView yearArrow;
    private TextView yearText;
    private RelativeLayout yearRow, switchLayout;
    /**
     * year feeds the complex-mode Calendar and the day list rebuild; it starts at the current year
     * and only the year popup changes it. timeType picks the layout in onRefresh and the commit
     * branch in onClick.
     */
    private int year, timeType;
    /**
     * Holds exactly two entries, this year and next, and backs the year popup list by position.
     */
    private ArrayList<Integer> yearOptions;
    /**
     * Inflated once and reused every time the year row is tapped; yearListView is the list inside
     * it.
     */
    private View yearPopupView;
    private ListView yearListView;

    // 当前模式：true-简单模式，false-复杂模式
    private Boolean simpleMode = true;

    // 连接外部的callback对象
    public static OnTimeSelectedListener timeCallback;

    private ViewGroup rootLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pop_select_time);
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.select_time_root);
        ViewUtils.adaptLayout(rootLayout);

        // readIntent has to run before onRefresh, which branches on timeType and builds the year
        // adapter from yearOptions. onComplete and onRefresh both use the views that findViews
        // looks up.
        findViews();
        readIntent();
        onComplete();
        onRefresh();
    }

    private void findViews() {
        cancelButton = (Button) findViewById(R.id.select_time_cancel);
        commitButton = (Button) findViewById(R.id.select_time_commit);
        titleText = (TextView) findViewById(R.id.pop_select_time_title);
        simpleWheel = (WheelView) findViewById(R.id.select_time_simple_wheel);
        switchLayout = (RelativeLayout) findViewById(R.id.select_time_switch);
        yearRow = (RelativeLayout) findViewById(R.id.pop_select_time_year_rl);
        yearText = (TextView) findViewById(R.id.pop_select_time_year);
        yearArrow = (ImageView) findViewById(R.id.pop_select_time_year_iv);
        complexWheelLayout = (LinearLayout) findViewById(R.id.select_time_complex_wheel);
        monthWheel = (WheelView) findViewById(R.id.select_time_wheel_M);
        dayWheel = (WheelView) findViewById(R.id.select_time_wheel_d);
        hourWheel = (WheelView) findViewById(R.id.select_time_wheel_h);
        minuteWheel = (WheelView) findViewById(R.id.select_time_wheel_m);

        // 加载弹出的年份选项
        LayoutInflater inflater = LayoutInflater.from(this);
        yearPopupView = inflater.inflate(R.layout.pop_select_time_list, null);
        ViewUtils.adaptLayout((ViewGroup) yearPopupView.findViewById(R.id.pop_select_time_ll_root));
        yearListView = (ListView) yearPopupView.findViewById(R.id.view_select_time_list_lv);
    }

    private void readIntent() {
        year = currentYear();
        yearOptions = buildYearOptions();
        // A missing extra defaults to 1, which gives the publish-time setup.
        timeType = getIntent().getIntExtra("timeType", 1);
    }

    private int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    // 构建 年份选项（本年、下一年）
    private ArrayList<Integer> buildYearOptions() {
        ArrayList<Integer> options = new ArrayList<Integer>();

        Calendar calendar = Calendar.getInstance();
        int y1 = calendar.get(Calendar.YEAR);
        calendar.add(Calendar.YEAR, 1);
        int y2 = calendar.get(Calendar.YEAR);

        options.add(y1);
        options.add(y2);

        return options;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 取消、退出
            case R.id.select_time_cancel:
                finish();
                break;

            // 提交结果
            case R.id.select_time_commit:
                // 作业发布、截止
                if (timeType == 1 || timeType == 2) {
                    Calendar calendar;
                    // 简单选择模式
                    if (simpleMode) {
                        // Simple-mode index 0, 1 or 2 becomes now plus 1, 2 or 3 days, keeping the
                        // current time of day.
                        calendar = dateAfterDays(simpleWheel.getCurrentItem());
                    }
                    // 复杂选择模式
                    else {
                        calendar = buildSelectedCalendar();
                    }

                    // 不能小于当前时间
                    if (calendar.before(Calendar.getInstance())) {
                        ToastUtils.showToast(this, "不能小于当前时间哟！");
                        break;
                    }

                    finish();
                    timeCallback.onTimeSelected(calendar);
                }
                // 设置提醒、答案公布
                else {
                    finish();

                    // getSimpleOption reads only the wheel index, so the index is turned into a
                    // label before the listener sees it.
                    String option = getSimpleOption();
                    timeCallback.onOptionSelected(option);
                }
                break;

            // 年份
            case R.id.pop_select_time_year_rl:
                // The list popup is anchored to yearText. Both its dismiss listener and the list
                // item click call PopupUtils.dismissPopup for this activity.
                PopupUtils.showPopupAtAnchor(this, yearPopupView, yearText, false, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupUtils.dismissPopup(WorkMsgSelectTimeActivity.this);
                    }
                });
                break;

            // 模式切换
            case R.id.select_time_switch:
                // 当前简单模式，切换到复杂模式
                if (simpleMode) {
                    complexWheelLayout.setVisibility(View.VISIBLE);
                    simpleWheel.setVisibility(View.GONE);
                    yearRow.setVisibility(View.VISIBLE);

                    // Complex mode always starts from the current month, day, hour and minute, so
                    // earlier wheel positions are dropped on each switch. year is not reset and
                    // keeps the popup choice.
                    resetWheelsToNow();

                    simpleMode = false;
                }
                // 当前复杂模式，切换到简单模式
                else {

                    complexWheelLayout.setVisibility(View.GONE);
                    simpleWheel.setVisibility(View.VISIBLE);

                    yearRow.setVisibility(View.GONE);

                    simpleMode = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Types 1 and 2 differ only in the title. Types 3 and 4 hide the complex wheels, the year row
     * and the switch, so simpleMode stays true and commit reads the single wheel. Any other
     * timeType leaves the layout as inflated.
     */
    private void onRefresh() {
        // 作业发布
        if (timeType == 1) {
            titleText.setText("发布时间");

            // year
            yearText.setText(year + "年");

            // simple wheel
            simpleWheel.setWheelStyle(6);
            // complex wheels
            monthWheel.setWheelStyle(4);
            dayWheel.setWheelStyle(5);
            hourWheel.setWheelStyle(1);
            minuteWheel.setWheelStyle(2);

            // year popup
            YearAdapter adapter = new YearAdapter(this, yearOptions);
            yearListView.setAdapter(adapter);
            yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView,
                                        View view,
                                        int i,
                                        long l) {
                    // 弹窗选择后，清除popwindow
                    PopupUtils.dismissPopup(WorkMsgSelectTimeActivity.this);

                    // Changes the year read by buildSelectedCalendar and by the month listener's
                    // day rebuild.
                    year = yearOptions.get(i);
                    yearText.setText(yearOptions.get(i) + "年");
                }
            });
        }
        // 作业截止
        else if (timeType == 2) {
            titleText.setText("截止时间");

            // year
            yearText.setText(year + "年");

            // simple wheel
            simpleWheel.setWheelStyle(6);
            // complex wheels
            monthWheel.setWheelStyle(4);
            dayWheel.setWheelStyle(5);
            hourWheel.setWheelStyle(1);
            minuteWheel.setWheelStyle(2);

            // year popup
            YearAdapter adapter = new YearAdapter(this, yearOptions);
            yearListView.setAdapter(adapter);
            yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView,
                                        View view,
                                        int i,
                                        long l) {
                    // 弹窗选择后，清除popwindow
                    PopupUtils.dismissPopup(WorkMsgSelectTimeActivity.this);

                    year = yearOptions.get(i);
                    yearText.setText(yearOptions.get(i) + "年");
                }
            });
        }
        // 设置定时提醒的简单时间选择（30分、60分、90分、120分）
        else if (timeType == 3) {
            titleText.setText("设置提醒时间");

            // simple wheel
            simpleWheel.setWheelStyle(7);
            ((LinearLayout.LayoutParams) simpleWheel.getLayoutParams()).bottomMargin = 50;

            // hide complex layout
            complexWheelLayout.setVisibility(View.GONE);

            // hide year select and switch button
            yearRow.setVisibility(View.GONE);
            switchLayout.setVisibility(View.GONE);
        }
        // 作业答案提醒时间选择（统一公布、实时公布）
        else if (timeType == 4) {
            titleText.setText("作业答案提醒");

            // simple wheel
            simpleWheel.setWheelStyle(8);
            simpleWheel.setLongTextMode(true);
            ((LinearLayout.LayoutParams) simpleWheel.getLayoutParams()).bottomMargin = 50;

            // hide complex layout
            complexWheelLayout.setVisibility(View.GONE);

            // hide year select and switch button
            yearRow.setVisibility(View.GONE);
            switchLayout.setVisibility(View.GONE);
        }
    }

    private void onComplete() {
        // This activity handles the clicks of all four controls, and onClick dispatches on the
        // view id.
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        yearRow.setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        monthWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {
            @Override
            public void onWheelSelected(int selectedIndex, String item) {
                // 根据月份的变化，调整天数的选项
                dayWheel.setWheelItemList(DayRangeUtils.getDayItems(year, monthWheel.getCurrentItem() + 1));
            }
        });
    }

    // 构建指定的时间
    private Calendar dateAfterDays(int options) {
        Calendar calendar = Calendar.getInstance();

        // options must be 0 to 2, one per simple wheel row; a larger index throws
        // ArrayIndexOutOfBoundsException. Calendar.add rolls over month and year ends.
        int[] days = new int[]{1, 2, 3};
        calendar.add(Calendar.DAY_OF_MONTH, days[options]);
        return calendar;
    }

    // 构建复杂模式选择的时间
    private Calendar buildSelectedCalendar() {
        // Starts from now, so the milliseconds stay while the seconds are zeroed. The month index
        // maps straight to Calendar.MONTH (0 = January), day index + 1 to DAY_OF_MONTH, and the
        // hour index to HOUR_OF_DAY. For example, year Y with indexes 2, 9, 14 and 30 gives 10
        // March Y at 14:30:00. Calendar is lenient by default, so a day past the month's end rolls
        // into the next month.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
        calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
        calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

    // 获取简单模式下的用户选择
    private String getSimpleOption() {
        // Only the wheel index is read, so each list must hold its labels in the same order as the
        // wheel rows. For type 3, index 2 returns "90分钟"; type 4 has two entries.
        List<String> options = new ArrayList<String>();

        // 定时提醒
        if (timeType == 3) {
            options.add("30分钟");
            options.add("60分钟");
            options.add("90分钟");
            options.add("120分钟");
        }
        // 作业答案提醒
        else if (timeType == 4) {
            options.add("截止时间后统一公布");
            options.add("提交作业后实时公布");
        }

        return options.get(simpleWheel.getCurrentItem());
    }

    // 重置轮轴数据到当前时刻
    private void resetWheelsToNow() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // HOUR_OF_DAY matches how buildSelectedCalendar reads the hour wheel.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The month index uses the same 0-based Calendar.MONTH that buildSelectedCalendar writes
        // back.
        monthWheel.setCurrentItem(month);
        // DAY_OF_MONTH is 1-based and the day wheel is read back as index + 1, so the index is
        // day - 1.
        dayWheel.setCurrentItem(day - 1);

        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    //////////////////////////////////////////////////////
    //
    // 用于中间和外部交互的 time callback
    //
    //////////////////////////////////////////////////////

    public static interface OnTimeSelectedListener {

        /**
         * Receives the Calendar for types 1 and 2, after the check that it is not in the past.
         */
        public abstract void onTimeSelected(Calendar calendar);

        /**
         * Receives the chosen label text for types 3 and 4.
         */
        public abstract void onOptionSelected(String option);

    }
}
