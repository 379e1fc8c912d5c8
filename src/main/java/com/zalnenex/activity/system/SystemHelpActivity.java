/*
 * Shows the help pages in a ViewPager with a tab strip and puts a log-out action in the title bar.
 * While initUI constructs the adapter, the adapter registers itself through
 * setOnPagerIndexListener, so the page-selected callback passes each new position on to it. A
 * log-out click clears both caches, closes the tracked activities and opens the login screen by
 * intent action.
 */
package com.zalnenex.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.util.ExitAppUtils;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.system.adapter.SystemHelpPageAdapter;
import com.zalnenex.listener.LViewPagerChangeListener;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.preference.InfCache;
import com.zalnenex.preference.SysCache;
import com.zalnenex.view.PagerSlidingTabStrip;

/**
 * 系统帮助Activity类
 */
public class SystemHelpActivity extends BaseActivity {
	
	public ViewPager pager;

	private SystemHelpPageAdapter pagerAdapter;
	/**
	 * The pager opens on this page, the first tab.
	 */
	private int pageIndex = 0;
	private OnPagerIndexListener mOnPagerIndexListener;

	private PagerSlidingTabStrip tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);

		initUI();
	}

	protected void initUI() {
		((TextView) findViewById(R.id.title_view)).setText("系统帮助");
		((TextView) findViewById(R.id.right_view)).setText("退出");
		
		// 标题栏幅值，添加监听
		pagerAdapter = new SystemHelpPageAdapter(this, getSupportFragmentManager());

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.article_pager);

		pager.setAdapter(pagerAdapter);
		// A limit of 4 on each side keeps every page of the adapter alive while the user switches
		// tabs.
		pager.setOffscreenPageLimit(4);
		LViewPagerChangeListener onPageChangeListener = new LViewPagerChangeListener();
		onPageChangeListener
				.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {

					@Override
					public void onPageSelected(int position) {
						// Stays null until something registers. The adapter built above registers
						// in its constructor.
						if (mOnPagerIndexListener != null) {
							mOnPagerIndexListener.onPagerIndex(position);
						}
					}
				});
		tabs.setOnPageChangeListener(onPageChangeListener);
		tabs.setViewPager(pager);
		pager.setCurrentItem(pageIndex);
		
		// 退出监听
		findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 清除本地缓存
				InfCache.init(ctx).clear();
				// Both caches are cleared before the login screen starts.
				SysCache.init(ctx).clear();
				// 全局Activity销毁
				ExitAppUtils.getInstance().clearActivity();
				// 调入登录页
				Intent intent = new Intent("activity.coach.loginactivity2");
				startActivity(intent);
				// Ends this screen too, so Back does not return here after log-out.
				finish();
			}
		});
	}


	public void setOnPagerIndexListener(OnPagerIndexListener listener) {
		this.mOnPagerIndexListener = listener;
	}
}
