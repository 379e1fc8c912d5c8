/*
 * Shows a bottom-anchored dialog with one wheel listing "1年" to "15年". The first row shown comes
 * from currentYear, which setYear must set before the dialog is first shown, since onCreate builds
 * the wheel from it. Wheel changes keep selectYear up to date and restyle the rows. Confirming
 * passes selectYear to the listener, and either button closes the dialog.
 */
package com.zalnenex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.view.wheelview.AbstractWheelTextAdapter2;
import com.zalnenex.view.wheelview.OnWheelChangedListener;
import com.zalnenex.view.wheelview.OnWheelScrollListener;
import com.zalnenex.view.wheelview.WheelView;

import java.util.ArrayList;

/**
 * 车龄滚轮选择对话框："1年".."15年"，确定时返回选中的文字
 */
public class SpinnerDialog3 extends Dialog implements View.OnClickListener {

	/**
	 * Upper bound of the label list built in onCreate.
	 */
	private static final int MAX_AGE = 15;

	private Context context;
	private WheelView wvYear;
	private CalendarTextAdapter mYearAdapter;
	/**
	 * Filled in onCreate with MAX_AGE labels.
	 */
	private ArrayList<String> arry_years = new ArrayList<String>();
	private TextView btnSure;
	/**
	 * Text returned on confirm; starts as "1年" to match index 0 when nothing is chosen.
	 */
	private String selectYear = "1年";

	//设置字体
	private int maxTextSize = 28;
	private int minTextSize = 18;
	/**
	 * 选中项的下标，setYear(2)即"3年"；要在show之前设
	 */
	private int currentYear = 0;

	public SpinnerDialog3(Context context) {
		super(context, R.style.customPopUpDialogTheme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_myinfo_chooseyear);
		WindowManager.LayoutParams lp = theWindow.getAttributes();
		theWindow.setAttributes(lp);
		theWindow.setBackgroundDrawable(new BitmapDrawable());
		theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		setCanceledOnTouchOutside(true);
		btnSure.setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);

		for (int i = 1; i <= MAX_AGE; i++) {
			arry_years.add(i + "年");
		}
		// currentYear both positions the wheel and goes to the adapter as its current item.
		mYearAdapter = new CalendarTextAdapter(context, arry_years, currentYear, maxTextSize, minTextSize);
		wvYear.setVisibleItems(5);
		wvYear.setViewAdapter(mYearAdapter);
		wvYear.setCurrentItem(currentYear);

		wvYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue; selectYear is the only
				// state updated from the wheel.
				String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
				selectYear = currentText;
				setTextviewSize(currentText, mYearAdapter);
			}
		});

		wvYear.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Re-applies the highlight for the item that is current when scrolling stops.
				String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, mYearAdapter);
			}
		});
	}

	/**
	 * year是下标，从0起，对应"(year+1)年"
	 */
	public void setYear(int year) {
		// selectYear is set along with the index, so confirming without touching the wheel still
		// returns the preset text.
		selectYear = (year + 1) + "年";
		currentYear = year;
	}

	private OnChooseListener onChooseListener;
	public interface OnChooseListener {
		void onClick(String choose);
	}
	public void setChooseListener(OnChooseListener onChooseListener) {
		this.onChooseListener = onChooseListener;
	}

	@Override
	public void onClick(View v) {
		// 两个按钮都关闭对话框，只有确定返回选中的车龄
		if (v == btnSure && onChooseListener != null) {
			// Passes the label text, not the index, e.g. "3年".
			onChooseListener.onClick(selectYear);
		}
		dismiss();
	}

	/**
	 * 选中项用大字深色，其他用小字浅色
	 */
	private void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
		// Rows are matched by text, which works because every label in the 1 to 15 list is unique.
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

	/**
	 * 滚轮Adapter
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter2 {
		/**
		 * The same list object as arry_years; its size sets the wheel's item count.
		 */
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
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
}
