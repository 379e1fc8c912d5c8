/*
 * Supplies PersonActivity's pager with three fixed pages, learn-drive, coach and my-income,
 * together with their tab titles and icon ids for the tab strip. The constructor builds the
 * fragments once and registers the adapter as the activity's page-index listener. getItem returns
 * those same instances by position.
 */
package com.zalnenex.activity.person.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnenex.activity.person.PersonActivity;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class PersonPagerAdapter extends FragmentStatePagerAdapter implements OnPagerIndexListener,
		PagerSlidingTabStrip.TitleIconTabProvider {

	private List<Fragment> fragments;
	private final int[] icons = { -1, -1, -1 };
	/**
	 * Titles and icons are indexed by the same position as fragments, and getCount uses the
	 * fragments' size, so all three must keep the same length.
	 */
	private final String[] titles = { "学车", "练车", "我的收入" };
	private LearnDriveFragment learnDriveFragment;
	private MyIncomeFragment myIncomeFragment;
	private CoachFragment coachFragment;

	public PersonPagerAdapter(PersonActivity parent, FragmentManager fm) {
		super(fm);
		// Registered before any page exists; onPagerIndex is empty, so page indexes are received
		// and dropped.
		parent.setOnPagerIndexListener(this);
		fragments = new ArrayList<Fragment>();
		learnDriveFragment = new LearnDriveFragment();
		myIncomeFragment = new MyIncomeFragment();
		coachFragment = new CoachFragment();
		fragments.add(learnDriveFragment);
		fragments.add(coachFragment);
		fragments.add(myIncomeFragment);
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments.get(arg0);
	}

	@Override
	public int getPageIconResId(int position) {
		// The selected and unselected icon lookups return the same -1 entry for every page.
		return icons[position];
	}

	@Override
	public int getPageSelectIconResId(int position) {
		return icons[position];
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public void onPagerIndex(int index) {

	}

}
