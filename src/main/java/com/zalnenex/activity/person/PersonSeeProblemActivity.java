/*
 * Shows the help-center screen. It sets the title, hides the web view that the layout carries, and
 * places a HelpCenterFragment in the container when the screen is first created.
 */
package com.zalnenex.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.system.fragment.HelpCenterFragment;

/**
 * 常见问题：显示帮助中心的各项说明
 */
public class PersonSeeProblemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_see_problem);
		((TextView) findViewById(R.id.title_view)).setText("常见问题");
		// 本界面不显示网页，只放帮助中心
		findViewById(R.id.all_see_problem_webView).setVisibility(View.GONE);
		// After the activity is recreated, the fragment manager restores the fragment it had
		// already added. Adding only when there is no saved state keeps a second copy from
		// stacking up in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.id_container, new HelpCenterFragment()).commit();
		}
	}
}
