/*
 * Pager adapter over a caller-supplied list of fragments: position i returns the i-th fragment and
 * the page count is the list size.
 */
package com.zalnenex.activity.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 消息中心的 ViewPagerAdapter：FragmentPagerAdapter 会调用各页的 setUserVisibleHint，系统和广播页靠它加载
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The same instances are returned every time, and FragmentPagerAdapter asks for one only
		// when none is already attached for that position.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
