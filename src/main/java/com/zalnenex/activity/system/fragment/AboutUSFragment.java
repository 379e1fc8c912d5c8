/*
 * Shows the app version on the about screen by putting "V" in front of the name that DeviceUtil
 * returns; for example, "1.2.0" becomes "V1.2.0".
 */
package com.zalnenex.activity.system.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.util.DeviceUtil;

/**
 * 关于我们：显示当前版本
 */
public class AboutUSFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_aboutus, null);
		((TextView) view.findViewById(R.id.version_code)).setText("V" + DeviceUtil.getVersionName(getActivity()));
		return view;
	}
}
