/*
 * Opens a help image for whichever of five rows is tapped. onClick maps the tapped view id to an
 * image path, puts a fixed server prefix in front of it, and starts a web-view activity by intent
 * action with the full address under "url".
 */
package com.zalnenex.activity.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;

/**
 * 帮助中心
 */
public class HelpCenterFragment extends BaseFragment implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_helpcenter, null);
		view.findViewById(R.id.first_view).setOnClickListener(this);
		view.findViewById(R.id.second_view).setOnClickListener(this);
		view.findViewById(R.id.third_view).setOnClickListener(this);
		view.findViewById(R.id.fouth_view).setOnClickListener(this);
		view.findViewById(R.id.five_view).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// A view id that is not listed keeps this empty path, and the screen still opens.
		String url = "";
		switch (v.getId()) {
		case R.id.first_view:
			url = "/sktPicture/sysPicture/bm.png";
			break;
		case R.id.second_view:
			url = "/sktPicture/sysPicture/action.png";
			break;
		case R.id.third_view:
			url = "/sktPicture/sysPicture/ks.png";
			break;
		case R.id.fouth_view:
			url = "/sktPicture/sysPicture/lc.png";
			break;
		case R.id.five_view:
			url = "/sktPicture/sysPicture/xc.png";
			break;
		default:
			break;
		}
		Bundle bundle = new Bundle();
		// The address sent is the fixed server prefix joined to the chosen path.
		bundle.putString("url", "http://server.example:8081" + url);
		// The target is picked by action string, so an activity must declare a matching intent
		// filter.
		Intent intent = new Intent("activity.coach.webviewactivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
