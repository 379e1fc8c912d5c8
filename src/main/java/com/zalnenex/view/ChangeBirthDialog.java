/*
 * Bottom-anchored dialog with three WheelViews for year, month and day. onCreate builds the year
 * and month lists, clamps the starting date into range and calls initDays. Changing the year or
 * month updates its field and rebuilds the day wheel, and every change restyles the visible items.
 * Sure and cancel both dismiss the dialog, but only sure reports the fields.
 */
package com.zalnenex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.util.DateUtil;
import com.zalnenex.view.wheelview.AbstractWheelTextAdapter2;
import com.zalnenex.view.wheelview.OnWheelChangedListener;
import com.zalnenex.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 生日选择对话框：年、月、日三个滚轮，日的个数随所选年月变化。确定时把年(四位)、月、日(两位)交给OnBirthListener
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	/**
	 * 年份滚轮的第一年，最后一年是今年
	 */
	private static final int FIRST_YEAR = 1940;

	private Context context;
	private WheelView wvYear, wvMonth, wvDay;
	private CalendarTextAdapter mYearAdapter, mMonthAdapter, mDayAdapter;
	/**
	 * Position i on each wheel maps to list.get(i), so year position 40 is 1980.
	 */
	private ArrayList<Integer> yearList = new ArrayList<Integer>();
	private ArrayList<Integer> monthList = new ArrayList<Integer>();
	private ArrayList<Integer> dayList = new ArrayList<Integer>();
	private TextView btnSure;
	private TextView btnCancel;

	/**
	 * Passed to each adapter, and used by setTextviewSize for selected and unselected items.
	 */
	private int maxTextSize = 24;
	private int minTextSize = 16;

	/**
	 * 打开时选中的日期，没有setDate时为1980年1月1日
	 */
	private int year = 1980, month = 1, day = 1;

	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.customPopUpDialogTheme);
		this.context = context;
	}

	/**
	 * 打开时选中的日期，须在第一次show之前调用；超出滚轮范围的年取最近的一端
	 */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_myinfo_changebirth);
		WindowManager.LayoutParams lp = theWindow.getAttributes();
		theWindow.setAttributes(lp);
		// An empty BitmapDrawable replaces the themed window background.
		theWindow.setBackgroundDrawable(new BitmapDrawable());
		// Full width at the bottom of the screen, with the height wrapping the layout.
		theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		setCanceledOnTouchOutside(true);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		int lastYear = DateUtil.currYear();
		for (int i = FIRST_YEAR; i <= lastYear; i++) {
			yearList.add(i);
		}
		for (int i = 1; i <= 12; i++) {
			monthList.add(i);
		}
		// Out-of-range values are clamped: a year of 1930 becomes 1940, and a month of 13 becomes
		// 12.
		year = Math.max(FIRST_YEAR, Math.min(lastYear, year));
		month = Math.max(1, Math.min(12, month));

		// The wheel position is the year minus FIRST_YEAR.
		mYearAdapter = new CalendarTextAdapter(context, yearList, "年", year - FIRST_YEAR);
		wvYear.setVisibleItems(5);
		wvYear.setViewAdapter(mYearAdapter);
		wvYear.setCurrentItem(year - FIRST_YEAR);

		mMonthAdapter = new CalendarTextAdapter(context, monthList, "月", month - 1);
		wvMonth.setVisibleItems(5);
		wvMonth.setViewAdapter(mMonthAdapter);
		wvMonth.setCurrentItem(month - 1);

		wvDay.setVisibleItems(5);
		// Has to come after year and month are clamped, because it builds the days for them.
		initDays();

		wvYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The field is set before initDays, which reads year and month.
				year = yearList.get(newValue);
				setTextviewSize(mYearAdapter, newValue);
				initDays();
			}
		});
		wvMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = monthList.get(newValue);
				setTextviewSize(mMonthAdapter, newValue);
				initDays();
			}
		});
		wvDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the field and the styling change; the day list is not rebuilt.
				day = dayList.get(newValue);
				setTextviewSize(mDayAdapter, newValue);
			}
		});
	}

	/**
	 * 按所选年月重建日的列表；所选的日超过这个月的天数时取最后一天
	 */
	private void initDays() {
		Calendar cal = Calendar.getInstance();
		// clear drops the current time fields, so only the year, month and day set next count.
		cal.clear();
		cal.set(year, month - 1, 1);
		// February of a leap year gives 29, so a selected 31 is lowered to 29.
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayList.clear();
		for (int i = 1; i <= days; i++) {
			dayList.add(i);
		}
		day = Math.max(1, Math.min(days, day));
		// A new adapter is built each time because the item count changes with the month.
		mDayAdapter = new CalendarTextAdapter(context, dayList, "日", day - 1);
		wvDay.setViewAdapter(mDayAdapter);
		wvDay.setCurrentItem(day - 1);
	}

	@Override
	public void onClick(View v) {
		// Cancel and a touch outside never call the listener.
		if (v == btnSure && onBirthListener != null) {
			onBirthListener.onClick(String.valueOf(year), twoDigits(month), twoDigits(day));
		}
		dismiss();
	}

	/**
	 * Example: 3 becomes "03", and 12 stays "12".
	 */
	private static String twoDigits(int value) {
		return (value < 10 ? "0" : "") + value;
	}

	/**
	 * 选中项大字号深色，其余小字号浅色
	 */
	private void setTextviewSize(CalendarTextAdapter adapter, int index) {
		String selected = adapter.getItemText(index).toString();
		for (View view : adapter.getTestViews()) {
			TextView textView = (TextView) view;
			// Items are matched by their text, such as "5月", not by their position.
			if (selected.equals(textView.getText().toString())) {
				textView.setTextSize(maxTextSize);
				textView.setTextColor(Color.parseColor("#292929"));
			} else {
				textView.setTextSize(minTextSize);
				textView.setTextColor(Color.parseColor("#959595"));
			}
		}
	}

	/**
	 * 滚轮Adapter：数字后接单位，如"1980年"
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter2 {
		private ArrayList<Integer> list;
		private String unit;

		protected CalendarTextAdapter(Context context, ArrayList<Integer> list, String unit, int currentItem) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxTextSize, minTextSize);
			this.list = list;
			this.unit = unit;
			// tempValue is the TextView inside item_birth_year that receives getItemText, for all
			// three wheels.
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + unit;
		}
	}
}
