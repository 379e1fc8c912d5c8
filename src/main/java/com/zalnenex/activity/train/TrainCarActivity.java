/*
 * Shows the training screen as a tabbed pager, starting a push service while the screen is in the
 * foreground and stopping it again on pause and on destroy. initUI builds the page adapter and
 * links the tab strip to the pager. It passes each selected page index to whatever
 * OnPagerIndexListener has been set, and it opens the page given by the intent's "index" extra. An
 * OrderPageRedirctEvent delivered to onEventMainThread moves the pager to its third page.
 */
package com.zalnenex.activity.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.train.fragment.TrainPagerAdapter;
import com.zalnenex.event.OrderPageRedirctEvent;
import com.zalnenex.listener.LViewPagerChangeListener;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.service.PushService;
import com.zalnenex.view.PagerSlidingTabStrip;

public class TrainCarActivity extends BaseActivity {

	
	public ViewPager pager;
	private TrainPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabs;
	/**
	 * Page opened first; replaced by the "index" extra when the intent carries extras.
	 */
	private int pageIndex = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train);
		initUI();
		registerEvent();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	System.out.println("===========TrainCarActivity=====onResume=========");
		Intent startPush = new Intent(this,PushService.class);
		// Started on every resume and stopped in onPause, so the service runs only while this
		// screen is in the foreground.
		startService(startPush);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	context.stopService(new Intent(context, PushService.class));	
    }
	
	protected void initUI() {
		TextView title = (TextView) this.findViewById(R.id.title_view);
		title.setText("练车");
		pagerAdapter = new TrainPagerAdapter(this, getSupportFragmentManager());
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.article_pager);
		pager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not rebuild page fragments.
		pager.setOffscreenPageLimit(3);
		LViewPagerChangeListener changeListener = new LViewPagerChangeListener();
		changeListener.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {

			@Override
			public void onPageSelected(int index) {
				// Stays null until setOnPagerIndexListener is called, so page changes are ignored
				// until then.
				if (mOnPagerIndexListener != null) {
					mOnPagerIndexListener.onPagerIndex(index);
				}
			}
		});
		tabs.setOnPageChangeListener(changeListener);
		tabs.setViewPager(pager);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so extras without "index" still open
			// the first page.
			pageIndex = bundle.getInt("index");
		}
		pager.setCurrentItem(pageIndex);
	}
	
	private OnPagerIndexListener mOnPagerIndexListener;

	public void setOnPagerIndexListener(OnPagerIndexListener onPagerIndex) {
		this.mOnPagerIndexListener = onPagerIndex;
	}
	
	
	/**
	 * 跳转指定预约
	 */
	public void onEventMainThread(OrderPageRedirctEvent event) {
		// Always jumps to the page at index 2, whatever the event holds.
		pager.setCurrentItem(2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("===========TrainCarActivity=====onDestroy=========");
		// Stops the service again; stopService on a service that is not running has no effect.
		context.stopService(new Intent(context, PushService.class));
	}

}
