/*
 * Base adapter for wheel text items. It inflates an item layout, or reuses the view it is given,
 * fills its text view from the subclass's getItemText and styles it by comparing the index with
 * the one fixed at construction. Every text view it touches is kept in a list without duplicates,
 * so callers can restyle them later through getTestViews. The list only grows and is never
 * cleared. Subclasses supply the text and the item count.
 */
package com.zalnenex.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮文字Adapter：条目用itemResource布局，文字放在itemTextResource控件里(0表示布局本身就是TextView)。
 * 构造时的当前项用大字号深色，其余小字号浅色；生成过的文字控件由getTestViews交给调用方重设样式。
 */
public abstract class AbstractWheelTextAdapter2 implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Never changes after construction, so the large dark style always stays on this index,
	 * whatever the wheel later shows as current.
	 */
	private int currentIndex;
	private int maxsize;
	private int minsize;
	private ArrayList<View> arrayList = new ArrayList<View>();

	protected AbstractWheelTextAdapter2(Context context, int itemResource, int itemTextResource, int currentIndex,
			int maxsize, int minsize) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxsize = maxsize;
		this.minsize = minsize;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 已生成的条目文字控件
	 */
	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		// With itemTextResourceId 0 the inflated root must itself be a TextView; otherwise the id
		// must find a TextView inside it, or the cast throws.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		// A reused convertView brings back the same TextView, and this check keeps it from being
		// listed twice.
		if (!arrayList.contains(textView)) {
			arrayList.add(textView);
		}
		textView.setText(getItemText(index));
		if (index == currentIndex) {
			// The int sizes go through setTextSize(float), so they are scaled pixels.
			textView.setTextSize(maxsize);
			textView.setTextColor(Color.parseColor("#292929"));
		} else {
			textView.setTextSize(minsize);
			textView.setTextColor(Color.parseColor("#959595"));
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// Empty slots need no content, so a plain View is made only when no cached one is offered.
		return cachedView != null ? cachedView : new View(context);
	}

	/**
	 * 数据由调用方的列表直接提供，滚轮每次布局时重新读取，不需要观察者
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
