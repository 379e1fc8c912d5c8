/*
 * Adapts ViewPager page-change events to a single callback. Only onPageSelected is forwarded;
 * scroll progress and scroll-state events are dropped.
 */
package com.zalnenex.listener;

import android.support.v4.view.ViewPager;

/**
 * 页面切换监听：只把选中页转给 ILOnPageSelected，滑动过程不处理
 */
public class LViewPagerChangeListener implements ViewPager.OnPageChangeListener {

	private ILOnPageSelected mILOnPageSelected;

	public void setILOnPageSelected(ILOnPageSelected listener) {
		mILOnPageSelected = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The listener is optional. Until setILOnPageSelected is called, selections are ignored
		// instead of raising a NullPointerException.
		if (mILOnPageSelected != null) {
			mILOnPageSelected.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 选中页回调
	 */
	public interface ILOnPageSelected {
		void onPageSelected(int position);
	}
}
