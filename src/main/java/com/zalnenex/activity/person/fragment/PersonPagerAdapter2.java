/*
 * Supplies PersonFragment's pager with three fixed pages, learn-drive, coach and my-income,
 * together with matching tab titles and icon ids. It mirrors PersonPagerAdapter but is hosted by
 * PersonFragment. The constructor creates each fragment once and registers itself as the
 * fragment's page-index listener; getItem hands back those instances by position.
 */
package com.zalnenex.activity.person.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class PersonPagerAdapter2 extends FragmentStatePagerAdapter implements OnPagerIndexListener,
		PagerSlidingTabStrip.TitleIconTabProvider {

	private List<Fragment> fragments;
	private final int[] icons = { -1, -1, -1 };
	/**
	 * Parallel to fragments by index; getCount follows the fragments list, so the title and icon
	 * arrays must stay at three entries.
	 */
	private final String[] titles = { "学车", "练车", "我的收入" };
	private LearnDriveFragment learnDriveFragment;
	private MyIncomeFragment myIncomeFragment;
	private CoachFragment coachFragment;

	public PersonPagerAdapter2(PersonFragment parent, FragmentManager fm) {
		super(fm);
		// Called from PersonFragment.initUI; onPagerIndex does nothing, so tab selections are
		// ignored.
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
