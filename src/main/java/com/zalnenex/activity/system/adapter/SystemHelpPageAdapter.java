/*
 * Supplies the help pages and their tab titles to the ViewPager. It builds each fragment once in
 * the constructor and returns the same instance for a given position. It also registers itself
 * with the activity as the page-index listener, but its callback does nothing. Titles and
 * fragments are matched by index, so both must keep the same order and length.
 */
package com.zalnenex.activity.system.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnenex.activity.system.SystemHelpActivity;
import com.zalnenex.activity.system.fragment.AboutUSFragment;
import com.zalnenex.activity.system.fragment.HelpCenterFragment;
import com.zalnenex.activity.system.fragment.PersonSettingFragment;
import com.zalnenex.activity.system.fragment.ProbleFragment;
import com.zalnenex.listener.OnPagerIndexListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统帮助ViewPagerAdapter
 */
public class SystemHelpPageAdapter extends FragmentStatePagerAdapter implements OnPagerIndexListener {

	/**
	 * getPageTitle indexes this array directly, so a position of 4 or more throws.
	 */
	private final String[] titles = {"关于我们", "帮助中心", "问题反馈", "个人设置"};

	private List<Fragment> fragments;

	private AboutUSFragment aboutUSFragment;
	private HelpCenterFragment helpCenterFragment;
	private ProbleFragment probleFragment;
	private PersonSettingFragment personSettingFragment;

	public SystemHelpPageAdapter(SystemHelpActivity context,
			FragmentManager fm) {
		super(fm);

		// Registering here needs the concrete activity type, which is why the constructor takes
		// SystemHelpActivity rather than a plain Context.
		context.setOnPagerIndexListener(this);

		fragments = new ArrayList<Fragment>();
		aboutUSFragment = new AboutUSFragment();
		helpCenterFragment = new HelpCenterFragment();
		probleFragment = new ProbleFragment();
		personSettingFragment = new PersonSettingFragment();
		fragments.add(aboutUSFragment);
		fragments.add(helpCenterFragment);
		fragments.add(probleFragment);
		fragments.add(personSettingFragment);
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
		// Returns the instance built in the constructor instead of making a new fragment on each
		// call.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
