/*
 * Supplies three TodayFragment pages titled today, tomorrow and the day after, created with index
 * 0, 1 and 2. It subscribes to the EventBus in its constructor and routes events to those pages. A
 * ForClassEvent updates or changes one row on the page its index names. A refresh or redirect
 * event empties and reloads all three pages. The owning ForClassFragment calls unRegisterEvent
 * when it is destroyed.
 */
package com.zalnenex.activity.study.fragment;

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

/**
 * 功能描述: 待上课Adapter
 */
public class ForClassPagerAdapter extends FragmentStatePagerAdapter implements OnPagerIndexListener,PagerSlidingTabStrip.TitleIconTabProvider {
	
	/**
	 * Kept as fields so the event handlers reach the pages the pager shows (see instantiateItem).
	 * Page index 0, 1 and 2 map to fragments 1, 2 and 3.
	 */
	private TodayFragment todayFragment1, todayFragment2, todayFragment3;
	private List<Fragment> fragments;
	/**
	 * Every page reports -1 for both the normal and the selected icon id.
	 */
	private final int[] icons = { -1, -1, -1};
	private final String[] titles = { "今天", "明天", "后天" };

	public ForClassPagerAdapter(ForClassFragment parent,FragmentManager fm) {
		super(fm);
		// Hands itself to the parent, so page selections there arrive at onPagerIndex, which only
		// logs the index.
		parent.setOnPagerIndexListener(this);
		fragments = new ArrayList<Fragment>();
		todayFragment1 = TodayFragment.newInstance(0);
		todayFragment2 = TodayFragment.newInstance(1);
		todayFragment3 = TodayFragment.newInstance(2);
	    fragments.add(todayFragment1);
	    fragments.add(todayFragment2);
	    fragments.add(todayFragment3);
		registerEvent();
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
		L.e("log", "index:"+index);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls getItem only for a page it has no restored instance of.
		return fragments.get(position);
	}

	/**
	 * After the pager's state is restored it shows the restored pages instead of the ones built
	 * in the constructor, so the fields follow the pages it shows.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// The list holds three entries from the constructor onward, so the three gets below stay
		// in range.
		fragments.set(position, fragment);
		todayFragment1 = (TodayFragment) fragments.get(0);
		todayFragment2 = (TodayFragment) fragments.get(1);
		todayFragment3 = (TodayFragment) fragments.get(2);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	/**
	 * 订单状态事件
	 * @param event
	 */
	@SuppressLint("SimpleDateFormat")
	public void onEventMainThread(ForClassEvent event){
		
		System.out.println("===ForClassPagerAdapter=====onEventMainThread=======>>ForClassEvent>>>>>>>");
	
	    System.out.println("-----------getPageIndex------"+event.getPageIndex());
	    System.out.println("-----------getPosition--------"+event.getPosition());
		
		int status = event.getStatus();
		
		// Example: status 1, page index 1 and position 4 call todayFragment2.updateList(4). A
		// status other than 1 or 2, or a page index outside 0 to 2, does nothing.
		if(status == 1) {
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
		
		if(status == 2) {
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
	
	public void onEventMainThread(RecieveRefrshEvent event) {
		//刷新页面
		todayFragment1.clearList();
		todayFragment2.clearList();
		todayFragment3.clearList();
		
		todayFragment1.initData();
		todayFragment2.initData();
		todayFragment3.initData();
		
	}
	
	public void onEventMainThread(OrderPageRedirctEvent event) {
		// Like the refresh event, the lists are emptied and reloaded, so the order just accepted
		// shows.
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
		// The isRegistered check makes a second call do nothing.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

}
