/*
 * Supplies the three top-level study pages in order, nearby order, specified orders and upcoming
 * classes, each with its matching title. The constructor registers the adapter as the activity's
 * page-index listener, but onPagerIndex does nothing. Unlike ForClassPagerAdapter, it does not
 * override instantiateItem, so the fragment fields keep the constructor's instances even when the
 * pager restores its own.
 */
package com.zalnenex.activity.study.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnenex.activity.study.StudyCarActivity;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 学车页面Adapter（附近、指定单、待上课）
 */
public class StudyPagerAdapter extends FragmentStatePagerAdapter implements OnPagerIndexListener,PagerSlidingTabStrip.TitleIconTabProvider {
	
	private NearbyFragment nearbyFragment;
	private SpecifySingleFragment specifySingleFragment;
	private ForClassFragment forClassFragment;
	private List<Fragment> fragments;
	/**
	 * Every page reports -1 for both icon ids.
	 */
	private final int[] icons = { -1, -1, -1};
	private final String[] titles = { "附近", "指定单", "待上课" };


	public StudyPagerAdapter(StudyCarActivity parent, FragmentManager fm) {
		super(fm);
		parent.setOnPagerIndexListener(this);
		fragments = new ArrayList<Fragment>();
		nearbyFragment = new NearbyFragment();
		specifySingleFragment = new SpecifySingleFragment();
		forClassFragment = new ForClassFragment();
	    fragments.add(nearbyFragment);
	    fragments.add(specifySingleFragment);
	    fragments.add(forClassFragment);
	}

	@Override
	public int getPageIconResId(int position) {
		return icons[position];
	}
	@Override
	public int getPageSelectIconResId(int position) {
		return icons[position];
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	@Override
	public void onPagerIndex(int index) {
	}

	@Override
	public Fragment getItem(int position) {
		// Pages come from the list built in the constructor, so a position outside 0 to 2 throws.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	

}
