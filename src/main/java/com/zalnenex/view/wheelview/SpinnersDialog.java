/*
 * Shows a bottom-anchored dialog with one wheel listing the values of a Bean list, opened at a
 * given position. The changing listener keeps the field bean in step with the wheel. The confirm
 * button sets forResult and dismisses. The overridden dismiss then notifies ManagerListener with
 * the current Bean and its index, so screens registered there get the choice. Cancel and touches
 * outside the dialog dismiss it with forResult false, so nothing is reported.
 */
package com.zalnenex.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnenex.activity.R;

import java.util.List;

public class SpinnersDialog extends Dialog implements OnWheelChangedListener {
	private Context mContext;
	private WheelView mProvince;
	private int curPosition;
	TextView pop_cancel, pop_yes;
	Bean bean;
	private boolean forResult = false;
	private List<Bean> mProvinceDatas;

	/**
	 * position is passed straight to the wheel as the starting item, so it should be an index
	 * within list.
	 */
	public SpinnersDialog(Context context, List<Bean> list, int position) {
		super(context, R.style.customPopUpDialogTheme);
		mContext = context;
		mProvinceDatas = list;
		curPosition = position;
	}

	/**
	 * Leaves the list null, so getNameStrings returns null and the wheel gets no adapter or
	 * changing listener.
	 */
	public SpinnersDialog(Context context) {
		super(context, R.style.customPopUpDialogTheme);
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.wheel_pop_layout);
		WindowManager.LayoutParams lp = theWindow.getAttributes();
		theWindow.setAttributes(lp);
		theWindow.setBackgroundDrawable(new BitmapDrawable());
		theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		initView();
	}
	/**
	 * 初始化数据
	 */ 

	private void initView() {
		mProvince = (WheelView) findViewById(R.id.id_province);
		String[] province = getNameStrings(mProvinceDatas);
		if (province != null) {
			mProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
					province));
			mProvince.addChangingListener(this);
		}
		mProvince.setCurrentItem(curPosition);

		pop_cancel = (TextView) findViewById(R.id.pop_cancel);
		pop_yes = (TextView) findViewById(R.id.pop_yes);
		pop_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Set before dismiss, because the overridden dismiss reads it to decide whether to
				// notify.
				forResult = true;
				dismiss();
			}
		});
		pop_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				forResult = false;
				dismiss();
			}
		});
	}
	private String[] getNameStrings(List<Bean> list) {
		String[] names = null;
		if (list != null) {
			int size = list.size();
			names = new String[size];
			for (int i = 0; i < size; ++i) {
				names[i] = list.get(i).getValue();
			}
		}
		return names;
	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			// Wheel indices match list indices because the names array is built in list order.
			bean = mProvinceDatas.get(mProvince.getCurrentItem());
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Reads the wheel's current item again rather than the bean field, so the reported Bean
		// and index always agree.
		if (forResult) {
			ManagerListener.newManagerListener().notifySpinnerClickListener(
					mProvinceDatas.get(mProvince.getCurrentItem()),
					mProvince.getCurrentItem());// 通知上一个界面
		}

	}
}
