/*
 * Shows a bottom-anchored dialog with two linked wheels: provinces on the left and the chosen
 * province's cities on the right. The constructor only stores the data and the initial choice.
 * onCreate turns that choice into two indexes, fills both wheels, and rebuilds the city wheel
 * whenever the province wheel moves. On the done button the listener receives the Province and
 * City at the wheels' current positions, and either button dismisses the dialog.
 */
package com.zalnenex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalnenex.activity.R;
import com.zalnenex.modle.citys.City;
import com.zalnenex.modle.citys.Province;
import com.zalnenex.view.wheelview.AbstractWheelTextAdapter2;
import com.zalnenex.view.wheelview.OnWheelChangedListener;
import com.zalnenex.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市两级滚轮选择框：左边选省，右边是该省的市，确定时回调选中的省和市
 */
public class CityPickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * Full data set shared by both wheels; it must hold at least one province, since onCreate
	 * reads the province at the fallback index 0.
	 */
	private ArrayList<Province> provinces;
	/**
	 * Used only in onCreate to find the starting positions; the picked values come from the
	 * wheels, not from these fields.
	 */
	private Province province;
	private City city;
	private String areaId;
	private onCityPickedListener listener;
	private WheelView provinceWheel;
	private WheelView citiesWheel;

	/**
	 * province、city 为初始选中的省和市，areaId 为初始选中的市的编码；都为 null 时选第一项
	 */
	public CityPickerDialog(Context context, ArrayList<Province> provinces, Province province, City city,
			String areaId, onCityPickedListener listener) {
		super(context, R.style.customPopUpDialogTheme);
		this.provinces = provinces;
		this.province = province;
		this.city = city;
		this.areaId = areaId;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = getWindow();
		theWindow.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_city_picker);
		theWindow.setBackgroundDrawable(new BitmapDrawable());
		theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);

		// Falls back to index 0 when province is null or not in the list, as indexOf then gives
		// -1.
		int provinceIndex = Math.max(provinces.indexOf(province), 0);
		int cityIndex = -1;
		// areaId takes precedence over province and city. The outer loop stops after the first
		// province with a matching city, but the inner loop keeps scanning, so if an areaId
		// repeats inside one province the last match is chosen.
		for (int i = 0; areaId != null && i < provinces.size() && cityIndex < 0; i++) {
			for (int j = 0; j < provinces.get(i).getCities().size(); j++) {
				if (areaId.equals(provinces.get(i).getCities().get(j).getAreaId())) {
					provinceIndex = i;
					cityIndex = j;
				}
			}
		}
		// Reached when areaId is null or matches nothing; the city is then looked up only in the
		// chosen province, so a null city or one from another province yields index 0.
		if (cityIndex < 0) {
			cityIndex = Math.max(provinces.get(provinceIndex).getCities().indexOf(city), 0);
		}

		provinceWheel = (WheelView) findViewById(R.id.provinceWheel);
		citiesWheel = (WheelView) findViewById(R.id.citiesWheel);
		provinceWheel.setVisibleItems(5);
		citiesWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(new AreaAdapter(getContext(), provinces, provinceIndex));
		// Set before the listener below is attached, so it does not trigger setCities(newValue, 0)
		// and discard the city index found above.
		provinceWheel.setCurrentItem(provinceIndex);
		setCities(provinceIndex, cityIndex);
		// 换省时市轮换成该省的市，从第一个开始
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setCities(newValue, 0);
			}
		});
	}

	/**
	 * Replaces the city wheel's adapter with one over the given province's cities and selects
	 * cityIndex; called once from onCreate and again on every province change.
	 */
	private void setCities(int provinceIndex, int cityIndex) {
		citiesWheel.setViewAdapter(new AreaAdapter(getContext(), provinces.get(provinceIndex).getCities(), cityIndex));
		citiesWheel.setCurrentItem(cityIndex);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.done && listener != null) {
			// Both indexes are read at click time, so the result matches what the wheels show,
			// including a city wheel rebuilt after a province change.
			Province p = provinces.get(provinceWheel.getCurrentItem());
			listener.onPicked(p, p.getCities().get(citiesWheel.getCurrentItem()));
		}
		dismiss();
	}

	public interface onCityPickedListener {
		void onPicked(Province province, City city);
	}

	/**
	 * 省或市名称的滚轮Adapter
	 */
	private class AreaAdapter extends AbstractWheelTextAdapter2 {
		/**
		 * Holds either Province or City objects; getItemText casts anything that is not a Province
		 * to City.
		 */
		private List<?> list;

		protected AreaAdapter(Context context, List<?> list, int currentItem) {
			// The last two arguments fill the slots where DialogDate passes its maximum and
			// minimum text sizes.
			super(context, R.layout.item_birth_year, 0, currentItem, 20, 16);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			Object o = list.get(index);
			return o instanceof Province ? ((Province) o).getAreaName() : ((City) o).getAreaName();
		}
	}
}
