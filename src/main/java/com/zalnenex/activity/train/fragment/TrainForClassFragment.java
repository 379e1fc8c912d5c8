/*
 * Hosts a nested pager of day pages backed by TrainForClassPagerAdapter. The adapter is built in
 * onCreate on the child fragment manager, and its constructor makes it this fragment's
 * OnPagerIndexListener and registers it on EventBus. Once the activity is created, initUI binds
 * the adapter to a pager and tab strip found through the activity. onDestroy unregisters the
 * adapter and clears the references.
 */
package com.zalnenex.activity.train.fragment;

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

public class TrainForClassFragment extends BaseFragment {
	
	public ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private TrainForClassPagerAdapter pagerAdapter;
	private int pageIndex = 0;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_train_for_class, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pages are nested in this fragment, so they use the child fragment manager. Creating the
		// adapter also registers it on EventBus, and onDestroy undoes that.
		pagerAdapter = new TrainForClassPagerAdapter(this,getChildFragmentManager());
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The views are looked up through the activity, so this runs after onCreateView's layout
    	// is in place.
    	initUI();
    }
    
    
    public void initUI(){
		tabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs_child);
		pager = (ViewPager)getActivity().findViewById(R.id.article_pager_child);
		pager.setAdapter(pagerAdapter);
		pager.setOffscreenPageLimit(3);
		LViewPagerChangeListener changeListener = new LViewPagerChangeListener();
		changeListener.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {

			@Override
			public void onPageSelected(int index) {
				if (mOnPagerIndexListener != null) {
					mOnPagerIndexListener.onPagerIndex(index);
				}
			}
		});
		tabs.setOnPageChangeListener(changeListener);
		tabs.setViewPager(pager);;
		// pageIndex never changes in this class, so the first page always opens.
		pager.setCurrentItem(pageIndex);
    }
    
    
	private OnPagerIndexListener mOnPagerIndexListener;
    
	public void setOnPagerIndexListener(

	OnPagerIndexListener onPagerIndex) {

		this.mOnPagerIndexListener = onPagerIndex;

	}

	
	
	@Override
	public void onDestroy() {
		// Takes the adapter off EventBus and drops the view and adapter references.
		pagerAdapter.unRegisterEvent();
		tabs = null;
		pager = null;
		pagerAdapter = null;
		super.onDestroy();
	}
}
