package com.zalnenex.activity.base;

import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类（support-v4，可放进 FragmentStatePagerAdapter，可用 getChildFragmentManager）
 */
public class BaseFragment extends Fragment {

}
