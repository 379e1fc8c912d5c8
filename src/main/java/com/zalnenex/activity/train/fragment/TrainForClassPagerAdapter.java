/*
 * Supplies three TrainTodayFragment pages built for page indices 0, 1 and 2, titled today,
 * tomorrow and the day after, with no icons. The adapter registers itself on EventBus when built,
 * and unRegisterEvent must be called to undo that, as TrainForClassFragment.onDestroy does. A
 * ForClassEvent is routed to one page by its page index. A RecieveRefrshEvent or an
 * OrderPageRedirctEvent clears and reloads all three pages. instantiateItem keeps the three page
 * fields pointing at the fragments the pager actually shows.
 */
package com.zalnenex.activity.train.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zalnenex.event.ForClassEvent;
import com.zalnenex.event.OrderPageRedirctEvent;
import com.zalnenex.event.RecieveRefrshEvent;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TrainForClassPagerAdapter extends FragmentStatePagerAdapter implements OnPagerIndexListener,PagerSlidingTabStrip.TitleIconTabProvider{

	private final String[] titles = {"今天","明天","后天"};
	/**
	 * The same value serves as both the normal and the selected icon for each page.
	 */
	private final int[] icons = {-1,-1,-1};
	private List<Fragment> fragments;
	
	private TrainTodayFragment todayFragment1;
	private TrainTodayFragment todayFragment2;
	private TrainTodayFragment todayFragment3;
	
	public TrainForClassPagerAdapter(TrainForClassFragment mainFragment,FragmentManager fm) {
		super(fm);
		// Makes this adapter the host's page listener; onPagerIndex only logs the index.
		mainFragment.setOnPagerIndexListener(this);
		fragments = new ArrayList<Fragment>();
		
		//今天
		todayFragment1 = TrainTodayFragment.newInstance(0);
		// The argument is the page index that ForClassEvent.getPageIndex is matched against.
		todayFragment2 = TrainTodayFragment.newInstance(1);
		todayFragment3 = TrainTodayFragment.newInstance(2);
		
		fragments.add(todayFragment1);
		fragments.add(todayFragment2);
		fragments.add(todayFragment3);
		registerEvent();
	}

	public int getPageIconResId(int position) {
		return icons[position];
	}

	public int getPageSelectIconResId(int position) {
		return icons[position];
	}

	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	public void onPagerIndex(int index) {
		L.e("log", "index:" + index);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls this only when it holds no restored fragment for the
		// position.
		return fragments.get(position);
	}

	/**
	 * After the pager's state is restored it shows the restored pages instead of the ones built
	 * in the constructor, so the fields follow the pages it shows.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Re-reading all three entries keeps the fields valid after any one position is replaced.
		fragments.set(position, fragment);
		todayFragment1 = (TrainTodayFragment) fragments.get(0);
		todayFragment2 = (TrainTodayFragment) fragments.get(1);
		todayFragment3 = (TrainTodayFragment) fragments.get(2);
		return fragment;
	}

	@Override
	public int getCount() {
		// Always three pages.
		return fragments.size();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void onEventMainThread(ForClassEvent event) {
		System.out.println("===ForClassPagerAdapter=====onEventMainThread=======>>ForClassEvent>>>>>>>");
		System.out.println("-----------getPageIndex------" + event.getPageIndex());
		System.out.println("-----------getPosition--------" + event.getPosition());
		// Status 1 (class ended) removes the row and status 2 (class started) marks it running. A
		// page index outside 0 to 2 is ignored.
		if (event.getStatus() == 1) {
			switch (event.getPageIndex()) {
			case 0:
				todayFragment1.updateList(event.getPosition());
				break;
			case 1:
				todayFragment2.updateList(event.getPosition());
				break;
			case 2:
				todayFragment3.updateList(event.getPosition());
				break;
			}
		}
		if (event.getStatus() == 2) {
			switch (event.getPageIndex()) {
			case 0:
				todayFragment1.changeStatus(event.getPosition());
				break;
			case 1:
				todayFragment2.changeStatus(event.getPosition());
				break;
			case 2:
				todayFragment3.changeStatus(event.getPosition());
				break;
			}
		}
	}
	/**
	 * 刷新列表
	 * @param event
	 */
	public void onEventMainThread(RecieveRefrshEvent event) {
		// The fields are set in the constructor, so they are never null here even before the pager
		// instantiates its pages.
		todayFragment1.clearList();
		todayFragment2.clearList();
		todayFragment3.clearList();
		todayFragment1.initData();
		todayFragment2.initData();
		todayFragment3.initData();
	}
	
	public void onEventMainThread(OrderPageRedirctEvent event) {
		// Empties and reloads the lists, so the order just accepted shows.
		todayFragment1.clearList();
		todayFragment2.clearList();
		todayFragment3.clearList();
		todayFragment1.initData();
		todayFragment2.initData();
		todayFragment3.initData();
	}
	
	
	
	
	
	
	public void registerEvent(){
		EventBus.getDefault().register(this);
	}
	
	public void unRegisterEvent(){
		// The check lets this be called more than once without an error.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

}
