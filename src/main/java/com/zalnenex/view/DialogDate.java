/*
 * Shows a bottom-anchored dialog with a year wheel and a month wheel, filled from the caller's two
 * string lists and starting at the given list indexes. Both wheels are set up by initWheel, which
 * also restyles the visible rows as the selection moves. On confirm, a listener set through
 * setChooseListener receives the joined label and both indexes. Either button closes the dialog.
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
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.view.wheelview.AbstractWheelTextAdapter2;
import com.zalnenex.view.wheelview.OnWheelChangedListener;
import com.zalnenex.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部年月选择框：年、月两个滚轮，内容是调用方给的两个列表，pos_year、pos_month 是列表下标
 */
public class DialogDate extends Dialog implements View.OnClickListener {
	private WheelView wvYear, wvMonth;
	/**
	 * Start indexes from the constructor; on confirm they are overwritten with the wheels'
	 * positions, so reading them later gives the last confirmed choice.
	 */
	int pos_year = 0, pos_month = 0;
	private TextView btnSure;
	private TextView btnCancel;
	List<String> yearList;
	List<String> monthList;
	/**
	 * Text sizes shared by the adapters and setTextviewSize: the row whose text matches the
	 * selection gets 28, every other row 18.
	 */
	private int maxTextSize = 28;
	private int minTextSize = 18;
	private Context context;

	public DialogDate(Context context, List<String> yearList, List<String> monthList, int year_pos, int month_pos) {
		super(context, R.style.customPopUpDialogTheme);
		this.context = context;
		this.yearList = yearList;
		this.monthList = monthList;
		this.pos_year = year_pos;
		this.pos_month = month_pos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.BOTTOM);
		this.setContentView(R.layout.dialog_choose_date);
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

		initWheel(wvYear, yearList, pos_year);
		initWheel(wvMonth, monthList, pos_month);
	}

	/**
	 * 给滚轮装上列表并选中 current，滚动时选中项放大
	 */
	private void initWheel(WheelView wheel, List<String> list, int current) {
		// Each wheel gets its own adapter, and the listener below captures it, so each wheel
		// restyles only its own rows.
		final CalendarTextAdapter adapter = new CalendarTextAdapter(context, list, current,
				maxTextSize, minTextSize);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Looks up the text at newValue and passes it to setTextviewSize, which compares
				// by text, so equal strings in one list are all highlighted together.
				setTextviewSize((String) adapter.getItemText(newValue), adapter);
			}
		});
	}

	/**
	 * May be called before or after show; the listener is read only when a button is clicked.
	 */
	public void setChooseListener(OnChooseListener onChooseListener) {
		this.onChooseListener = onChooseListener;
	}

	private OnChooseListener onChooseListener;

	/**
	 * 确定后回传选中的年月
	 */
	public interface OnChooseListener {

		/**
		 * @param text
		 *            显示的日期文本，如 "2016年05月"
		 * @param seYpos
		 *            年份条目position
		 * @param seMpos
		 *            月份条目position
		 */
		public abstract void onClick(String text, int seYpos, int seMpos);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, or for cancel, the dialog just closes and pos_year and pos_month
		// keep their previous values.
		if (v == btnSure && onChooseListener != null) {
			pos_year = wvYear.getCurrentItem();
			pos_month = wvMonth.getCurrentItem();
			// Entries are joined unchanged around the units, e.g. "1999" and "12" give "1999年12月".
			onChooseListener.onClick(yearList.get(pos_year) + "年" + monthList.get(pos_month) + "月",
					pos_year, pos_month);
		}
		this.dismiss();
	}

	/**
	 * Maps a list of strings onto wheel rows; each row's text is placed in the view with id
	 * tempValue inside item_birth_year.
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
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}

	/**
	 * 设置选中文本的大小
	 */
	private void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
		// Walks every view the adapter returns from getTestViews, treats each as a TextView, and
		// colours the matching one dark and the rest grey.
		ArrayList<View> arrayList = adapter.getTestViews();
		for (int i = 0; i < arrayList.size(); i++) {
			TextView textvew = (TextView) arrayList.get(i);
			if (curriteItemText.equals(textvew.getText().toString())) {
				textvew.setTextSize(maxTextSize);
				textvew.setTextColor(Color.parseColor("#292929"));
			} else {
				textvew.setTextSize(minTextSize);
				textvew.setTextColor(Color.parseColor("#959595"));
			}
		}
	}
}
