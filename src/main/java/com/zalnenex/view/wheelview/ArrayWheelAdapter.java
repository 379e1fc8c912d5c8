/*
 * Adapts an array to the wheel in the fixed birth-year item layout, with index 0 at size 18 and
 * every other item at 14.
 */
package com.zalnenex.view.wheelview;

import android.content.Context;

import com.zalnenex.activity.R;

/**
 * 数组滚轮Adapter，每项显示 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter2 {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, R.layout.item_birth_year, R.id.tempValue, 0, 18, 14);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
