/*
 * Shows the day-by-day pages of upcoming classes under a tab strip. onCreate builds the
 * ForClassPagerAdapter with the child fragment manager, and that adapter's constructor registers
 * itself as this fragment's page-index listener and as an EventBus subscriber. initUI binds the
 * pager and tabs once the activity exists. onDestroy unregisters the adapter from the bus before
 * the references are dropped.
 */
package com.zalnenex.activity.study.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.listener.LViewPagerChangeListener;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;

/**
 * 功能描述: 待上课模块
 */

public class ForClassFragment extends BaseFragment {

	private PagerSlidingTabStrip tabs;
    public ViewPager pager;
    
    /**
     * Nothing in this class changes it, so the pager always opens on the first page.
     */
    private int pageIndex = 0;
    
    private ForClassPagerAdapter pagerAdapter;
    
    private OnPagerIndexListener mOnPagerIndexListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_study_for_class,
				container, false);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pagerAdapter = new ForClassPagerAdapter(this,getChildFragmentManager());
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
	}

	public void initUI() {
		
        // Both views are looked up through the activity's view hierarchy rather than this
        // fragment's root, so these ids must not be reused by another view the activity shows.
        tabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs_child);
        pager = (ViewPager) getActivity().findViewById(R.id.article_pager_child);
        pager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every page alive, so the adapter's event handlers
        // can reach all of them.
        pager.setOffscreenPageLimit(3);

        LViewPagerChangeListener onPageChangeListener = new LViewPagerChangeListener();
        onPageChangeListener.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {
			
			@Override
			public void onPageSelected(int position) {
				if(mOnPagerIndexListener != null){
					mOnPagerIndexListener.onPagerIndex(position);
				}
			}
		});
        tabs.setOnPageChangeListener(onPageChangeListener);
        tabs.setViewPager(pager);
        pager.setCurrentItem(pageIndex);
      
	}
	
	public void setOnPagerIndexListener(OnPagerIndexListener listener){
		mOnPagerIndexListener = listener;
	}

	@Override
	public void onDestroy() {
		// This must come before the adapter reference is dropped, so the bus stops delivering
		// events to it.
		pagerAdapter.unRegisterEvent();
		tabs = null;
		pager = null;
		pagerAdapter = null;
		super.onDestroy();
	}

}
