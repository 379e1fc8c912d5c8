/*
 * Hosts a tabbed ViewPager for the study section, with the tab strip driving the pager. Page
 * selections are forwarded to at most one OnPagerIndexListener. The starting page comes from the
 * "index" intent extra, and an OrderPageRedirctEvent jumps to page 2. PushService is started on
 * every resume and stopped on pause and on destroy.
 */
package com.zalnenex.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.study.fragment.StudyPagerAdapter;
import com.zalnenex.event.OrderPageRedirctEvent;
import com.zalnenex.listener.LViewPagerChangeListener;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.service.PushService;
import com.zalnenex.view.PagerSlidingTabStrip;

public class StudyCarActivity extends BaseActivity {
    /**
     * Stays 0 when the intent carries no extras.
     */
    private int pageIndex = 0;

    public ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private StudyPagerAdapter pagerAdapter;
    /**
     * Only one listener is kept; a second call to setOnPagerIndexListener replaces the first.
     */
    private OnPagerIndexListener mOnPagerIndexListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        initUI();
        // Runs after initUI, so pager is already assigned when onEventMainThread uses it.
        registerEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("===========StudyCarActivity=====onResume=========");
        Intent intent1 = new Intent(this, PushService.class);
        // Paired with the stop in onPause, this keeps the service running only while the activity
        // is in the foreground.
        startService(intent1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("===========StudyCarActivity=====onPause=========");
        context.stopService( new Intent(context, PushService.class));
    }
    protected void initUI() {
        ((TextView)findViewById(R.id.title_view)).setText("学车");
        pagerAdapter = new StudyPagerAdapter(this,getSupportFragmentManager());
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.article_pager);
        pager.setAdapter(pagerAdapter);
        // Keeps three pages on each side alive, so switching tabs does not recreate their
        // fragments.
        pager.setOffscreenPageLimit(3);
        LViewPagerChangeListener listener = new LViewPagerChangeListener();
        listener.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {

                    @Override
                    public void onPageSelected(int position) {
                        // Selections made before a listener is set are dropped.
                        if (mOnPagerIndexListener != null) {
                            mOnPagerIndexListener.onPagerIndex(position);
                        }

                    }
                });
        // The listener is given to the tab strip rather than the pager, since the strip takes over
        // page changes once it is bound by setViewPager.
        tabs.setOnPageChangeListener(listener);
        tabs.setViewPager(pager);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent.
            pageIndex = bundle.getInt("index");
        }

        pager.setCurrentItem(pageIndex);
    }

    public void setOnPagerIndexListener(OnPagerIndexListener listener) {
        mOnPagerIndexListener = listener;
    }

    // 订单页
    public void onEventMainThread(OrderPageRedirctEvent event) {
        // Jumps to the third page whatever page is current.
        pager.setCurrentItem(2);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("===========StudyCarActivity=====onDestroy=========");
		// Stops the service again, which also covers a destroy that was not preceded by a matching
		// pause stop.
		context.stopService( new Intent(context, PushService.class));
	}
}
