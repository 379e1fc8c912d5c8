/*
 * A ViewPager that leaves horizontal drags over a HorizontalScrollView to that child. When a
 * homeLayout is set, it also stops that layout from intercepting touches for the length of each
 * gesture.
 */
package com.zalnenex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CustomViewPager extends ViewPager {
    private LinearLayout homeLayout;
    public LinearLayout getHomeLayout() {
        return homeLayout;
    }
    public void setHomeLayout(LinearLayout homeLayout) {
        this.homeLayout = homeLayout;
    }
    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true for any HorizontalScrollView, whatever the direction or dx, makes the
        // pager treat it as scrollable, so the pager does not start paging over it.
        if (v instanceof HorizontalScrollView) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (homeLayout != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 通知其父控件，现在进行的是本控件的操作，不允许拦截
                    homeLayout.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 通知其父控件，允许拦截
                    homeLayout.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
