/*
 * Generic list adapter base: it holds a list and a LayoutInflater, answers count, item and id from
 * the list, and routes getView to the subclass's getExView.
 */
package com.zalnenex.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：持有数据和LayoutInflater，子类在getExView里生成条目
 */
public abstract class BaseAdapters<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	protected List<T> mList = new ArrayList<T>();

	public BaseAdapters(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 换成list并刷新
	 */
	public void setList(List<T> list) {
		// The caller's list is kept by reference, not copied, and passing null makes getCount
		// throw on the next layout pass.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
