package com.zalnenex.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据和 LayoutInflater，子类只写 getExView
 */
public abstract class BaseAdapters<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	protected List<T> mList = new ArrayList<T>();

	public BaseAdapters(Context context) {
		mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	/**
	 * 子类创建或复用一行
	 */
	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
