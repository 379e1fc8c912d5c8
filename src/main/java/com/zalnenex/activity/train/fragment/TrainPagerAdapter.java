/*
 * Supplies a three-tab pager, one fragment per tab in a fixed order, with the titles and icons the
 * tab strip asks for by position. All three fragments are built in the constructor, and getItem
 * hands back the same instance each time, so state kept in those fragments, such as loaded lists,
 * lasts as long as the adapter. The constructor also registers the adapter with the activity for
 * page index changes, which it ignores.
 */
package com.zalnenex.activity.train.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnenex.activity.train.TrainCarActivity;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TrainPagerAdapter extends FragmentStatePagerAdapter
		implements OnPagerIndexListener, PagerSlidingTabStrip.TitleIconTabProvider {

	/**
	 * Each position returns -1 for both its plain and selected icon. Positions must be 0 to 2, as
	 * in titles.
	 */
	private final int[] icons = { -1, -1, -1 };

	private final String[] titles = { "附近","指定单","待上课"};

	private TrainNearbyFragment nearbyFragment;
	private TrainSpecifySingleFragment specifySingleFragment;
	private TrainForClassFragment forClassFragment;
	private List<Fragment> fragments;

	public TrainPagerAdapter(TrainCarActivity parent, FragmentManager fm) {
		super(fm);
		// The activity reports page changes to onPagerIndex, which has no body.
		parent.setOnPagerIndexListener(this);
		fragments = new ArrayList<Fragment>();
		nearbyFragment = new TrainNearbyFragment();
        specifySingleFragment = new TrainSpecifySingleFragment();
        forClassFragment = new TrainForClassFragment();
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
		return fragments.get(position);
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}
}
