/*
 * Feeds a view pager three fixed pages and gives the tab strip their titles and icon ids by
 * position. The fragments are built once in the constructor and kept in a list. That list's order
 * must match the titles and icons arrays, because every lookup indexes all three by the same
 * position.
 */
package com.zalnenex.activity.train.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnenex.activity.study.StudyCarActivity;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TrainStudyPagerAdapter extends FragmentStatePagerAdapter
		implements OnPagerIndexListener, PagerSlidingTabStrip.TitleIconTabProvider {

	/**
	 * Both the normal and the selected icon lookups read this one array, so a tab gets the same
	 * value in either state.
	 */
	private final int[] icons = { 
			-1,
			-1,
			-1 };
	
	private final String[] titles = { 
			"附近", 
			"指定单",
			"待上课"};

	private List<Fragment> fragments;
	private TrainNearbyFragment nearbyFragment;
	private TrainSpecifySingleFragment specifySingleFragment;
	private TrainForClassFragment forClassFragment;

	public TrainStudyPagerAdapter(StudyCarActivity parent, FragmentManager fm) {
		super(fm);

		// Registers the adapter with the activity so it is told when the page index changes.
		parent.setOnPagerIndexListener(this);

		fragments = new ArrayList<Fragment>();
		nearbyFragment=new TrainNearbyFragment();
		specifySingleFragment=new TrainSpecifySingleFragment();
		forClassFragment=new TrainForClassFragment();
		fragments.add(nearbyFragment );
		fragments.add(specifySingleFragment );
		fragments.add(forClassFragment );
	}

	@Override
	public int getPageIconResId(int index) {
		return icons[index];
	}

	@Override
	public int getPageSelectIconResId(int index) {
		return icons[index];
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
		// The count comes from the fragment list, so titles and icons need at least as many
		// entries, or their index lookups throw.
		return fragments.size();
	}

}
