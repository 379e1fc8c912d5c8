/*
 * Supplies the two pages of the student detail pager, a learning-record fragment and a
 * training-record fragment, with matching tab titles for PagerSlidingTabStrip. Both fragments are
 * created once in the constructor and returned by position. The titles and icons arrays must
 * therefore stay the same length as fragments.
 */
package com.zalnenex.activity.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnenex.activity.home.StudentDetailActiviy;
import com.zalnenex.activity.home.fragment.LearnCarFragment;
import com.zalnenex.activity.home.fragment.TrainingCarFragment;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TypePagerAdapter extends FragmentStatePagerAdapter
        implements OnPagerIndexListener, PagerSlidingTabStrip.TitleIconTabProvider {

    /**
     * Holds -1 for both positions; it is returned as both the normal and the selected icon id.
     */
    private final int[] icons = {-1,-1};

    private final String[] titles = {"学车记录", "练车记录"};
    private List<Fragment> fragments;
    private LearnCarFragment learnCarFragment;
    private TrainingCarFragment trainingCarFragment;

    /**
     * Registers itself with the activity as its pager index listener before building the pages.
     */
    public TypePagerAdapter(StudentDetailActiviy activity, FragmentManager fm) {
        super(fm);
        activity.setOnPagerIndexListener(this);

        fragments = new ArrayList<>();
        learnCarFragment = new LearnCarFragment();
        trainingCarFragment = new TrainingCarFragment();

        fragments.add(learnCarFragment);
        fragments.add(trainingCarFragment);

    }

    @Override
    public void onPagerIndex(int index) {

    }

    @Override
    public Fragment getItem(int arg0) {
        // Returns the same instance on every call for a position rather than building a new
        // fragment.
        return fragments.get(arg0);
    }

    @Override
    public int getCount() {
        return fragments.size();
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
}
