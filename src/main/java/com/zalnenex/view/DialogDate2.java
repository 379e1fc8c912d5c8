/*
 * A bottom-anchored dialog with two wheels picks a year, from the current year back four years,
 * and a month, both held as string lists. The constructor fills both lists, and onCreate binds the
 * year wheel and builds the month wheel through initVisibleItems and initMonthAdapter. A year
 * change resets the chosen month and rebuilds the month wheel. pos_year and pos_month track the
 * wheels and are shared by the listeners, and setTextviewSize enlarges and darkens the centred
 * item. Confirm sends a "year年month月" text and both positions to OnChooseListener, and every click
 * closes the dialog.
 */
package com.zalnenex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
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
import com.zalnenex.view.wheelview.OnWheelScrollListener;
import com.zalnenex.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DialogDate2 extends Dialog implements View.OnClickListener {
	CalendarTextAdapter mYearAdapter;
	CalendarTextAdapter mMonthAdapter;
	private WheelView wvYear, wvMonth;
	/**
	 * These are indexes into yearList and monthList, not year or month numbers; the wheel
	 * listeners update them and onClick hands them back to the caller.
	 */
	int pos_year = 0,pos_month = 0;
	private TextView btnSure;
	private TextView btnCancel;
	List<String> yearList;
	List<String> monthList;
	/**
	 * The centred item is drawn at 28 and every other item at 18; both adapters and
	 * setTextviewSize use these sizes.
	 */
	private int maxTextSize = 28;
	private int minTextSize = 18;
	private Context context;

	public DialogDate2(Context context,int year_pos,int month_pos) {

		super(context, R.style.customPopUpDialogTheme);
		this.context = context;
		this.pos_year = year_pos;
		this.pos_month = month_pos;
		yearList = new ArrayList<String>();
		monthList = new ArrayList<String>();
		// For a current year Y the list is Y, Y-1, Y-2, Y-3, Y-4, so index 0 is always the current
		// year.
		for (int i = 0; i < 5; i++) {
			int year = DateUtil.currYear()-i;
			yearList.add("" + year);
		}
		// Index 0 is the current year, so only months up to the current one are offered; if
		// currMon returns 3 the list is "1","2","3".
		if (year_pos == 0) {
			initMonthsToNow();
		}else {
			initAllMonths();
		}

	}
	
	private void initMonthsToNow(){
		monthList.clear();
		// This yields "1" up to the value of currMon, so currMon is taken as a 1-based month.
		for (int i = 0; i < DateUtil.currMon(); i++) {
			int mon = i+1;
			monthList.add("" + mon);
		}
	}
	
	private void initAllMonths(){
		monthList.clear();
		for (int i = 0; i < 12; i++) {
			int mon = i+1;
			monthList.add("" + mon);
		}
	}
	
	/**
	 * The month wheel shows min(currMon, 5) rows: currMon 3 gives 3 rows and 9 gives 5. The month
	 * adapter is then rebuilt from the current monthList and pos_month.
	 */
	private void initVisibleItems(){
		if (DateUtil.currMon()<5) {
			initMonthAdapter(DateUtil.currMon());
		}else {
			initMonthAdapter(5);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.BOTTOM);

		// The layout must be set before any findViewById lookup below.
		this.setContentView(R.layout.dialog_choose_date);
		WindowManager.LayoutParams lp = theWindow.getAttributes();
		theWindow.setAttributes(lp);
		// The empty BitmapDrawable replaces the theme's window background, and setLayout spans the
		// full width at content height.
		theWindow.setBackgroundDrawable(new BitmapDrawable());
		theWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		this.setCanceledOnTouchOutside(true);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// The adapter gets pos_year as its current item, so the wheel opens highlighted on the
		// caller's year.
		mYearAdapter = new CalendarTextAdapter(context, yearList, pos_year,
				maxTextSize, minTextSize);
		wvYear.setVisibleItems(5);
		wvYear.setViewAdapter(mYearAdapter);
		wvYear.setCurrentItem(pos_year);
		wvYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mYearAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mYearAdapter);
				pos_year = wheel.getCurrentItem();
				Log.e("---", pos_year+"");
				// Any year change moves the month back to the first entry, so a stale index never
				// points past a shorter month list.
				pos_month = 0;
				initVisibleItems();
				// newValue 0 is the current year, which limits months to the current month; any
				// other year gets all twelve.
				if (newValue == 0) {
					initMonthsToNow();
				}else {
					initAllMonths();
				}
			}
		});

		wvYear.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mYearAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mYearAdapter);
			}
		});
		// The first month wheel is built here because wvMonth exists only after the layout is
		// inflated.
		initVisibleItems();
	}
	/**
	 * 初始化月份数据
	 * 
	 * @param visibleItems
	 */
	private void initMonthAdapter(int visibleItems) {
		mMonthAdapter = new CalendarTextAdapter(context, monthList,
				pos_month, maxTextSize, minTextSize);
		wvMonth.setVisibleItems(visibleItems);
		wvMonth.setViewAdapter(mMonthAdapter);
		wvMonth.setCurrentItem(pos_month);
		wvMonth.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mMonthAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mMonthAdapter);
				// pos_month follows the wheel so confirm reports the month the user last settled
				// on.
				pos_month = wheel.getCurrentItem();
			}
		});

		wvMonth.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mMonthAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mMonthAdapter);
			}
		});
	}

	public void setChooseListener(OnChooseListener onChooseListener) {
		this.onChooseListener = onChooseListener;
	}

	private OnChooseListener onChooseListener;

	public interface OnChooseListener {

		/**
		 * @param text
		 *            控件显示日期文本
		 * @param seYpos
		 *            年份条目position
		 * @param seMpos
		 *            月份条目position
		 */
		public abstract void onClick(String text, int seYpos, int seMpos);
	}

	@Override
	public void onClick(View v) {
		// The text joins the year and month strings, e.g. year item "Y" and month "3" give "Y年3月".
		if (v == btnSure) {
			if (onChooseListener != null) {
				onChooseListener
						.onClick(yearList.get(wvYear.getCurrentItem())+"年"+
										 monthList.get(wvMonth.getCurrentItem()) +"月",
								pos_year, pos_month);
			}
		} else {
			// Cancel, or any other view, just closes the dialog; after confirm the dialog is
			// closed below as well.
			dismiss();
		}
		this.dismiss();
	}

	/**
	 * This adapter serves a list of strings. Each row is inflated from item_birth_year and its
	 * text goes into the tempValue view.
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter2 {
		List<String> list;

		protected CalendarTextAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The + "" turns the list element into a CharSequence; index must be within the list.
			return list.get(index) + "";
		}

	}

	/**
	 * 设置选中文本的大小
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		// Each view built by the adapter is matched by its text against the centred item's text; a
		// match gets the large dark style and the others get the small grey style.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
				textvew.setTextColor(Color.parseColor("#292929"));
			} else {
				textvew.setTextSize(minTextSize);
				textvew.setTextColor(Color.parseColor("#959595"));
			}
		}
	}


}
