/*
 * Demo screen that receives choices from SpinnersDialog. It registers with ManagerListener in
 * onCreate and unregisters in onDestroy. Tapping the region opens a SpinnersDialog over five
 * driving-years Beans, starting at the last position chosen. When a choice is confirmed,
 * onClickNotify stores it, shows its value in textView1 and shows a toast.
 */
package com.zalnenex.view.wheelview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnenex.activity.R;

import java.util.ArrayList;
import java.util.List;

public class WheelViewActivity extends Activity implements ManagerListener.spinnerClickListener, View.OnClickListener {
	List<Bean> mList = new ArrayList<Bean>();
	Bean curBean;
	int curPosition = 0;
	RelativeLayout address_region;
	TextView textView1, textView2, textView3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes first so this screen is listening before any dialog it opens can
		// report a choice.
		ManagerListener.newManagerListener().onRegisterSpinnerClickListener(this);
		setContentView(R.layout.fragment_my_address_add_or_edit);
		address_region = (RelativeLayout) findViewById(R.id.address_region);
		address_region.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.changeadd_province);
		initData();
	}

	private void initData() {
		// Replaces the list created by the field initializer with a new list of Beans numbered "1"
		// to "5".
		mList = new ArrayList<Bean>();
		Bean bean = new Bean();
		bean.setId("1");
		bean.setValue("1年驾龄");
		mList.add(bean);
		Bean bean1 = new Bean();
		bean1.setId("2");
		bean1.setValue("2年驾龄");
		mList.add(bean1);
		Bean bean2 = new Bean();
		bean2.setId("3");
		bean2.setValue("3年驾龄");
		mList.add(bean2);
		Bean bean3 = new Bean();
		bean3.setId("4");
		bean3.setValue("4年驾龄");
		mList.add(bean3);
		Bean bean4 = new Bean();
		bean4.setId("5");
		bean4.setValue("5年驾龄");
		mList.add(bean4);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.address_region:
			// curPosition starts at 0 and then holds the index of the last confirmed choice, so
			// the wheel reopens where the user left it.
			SpinnersDialog spinnersDialog = new SpinnersDialog(
					this, mList, curPosition);
			spinnersDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ManagerListener.newManagerListener().onUnRegisterSpinnerClickListener(
				this);
	}

	@Override
	public void onClickNotify(Bean area, int position) {
		curBean = area;
		curPosition = position;
		// textView1 is the only one of the three text fields looked up in onCreate, so only it is
		// updated.
		textView1.setText(curBean.getValue());
		Toast.makeText(this, "选择了" + curBean.getValue(), Toast.LENGTH_LONG)
				.show();
	}

}
