/*
 * Lists the logged-in coach's training grounds and opens a detail screen for the row that is
 * tapped. The request is sent from onResume, so the list reloads each time the screen comes to the
 * front. The response payload is a JSON string that Gson turns into MyGroundVO objects, and a
 * fresh adapter is set for each load. Pulling is disabled and errors are ignored, so a failed load
 * leaves whatever was shown before.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.adapter.MyGroundAdapter;
import com.zalnenex.http.MyGroundRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MyGroundVO;
import com.zalnenex.preference.InfCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyGroundActivity extends BaseActivity implements HttpCallback {

	private PullToRefreshListView listView;
	private LinearLayout order_coming_view;
	private LinearLayout list_nodata_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myground);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first display and again after returning from GroundDetailsActivity or any
		// other screen.
		sendRequest();
	}

	private void initUI() {
		((TextView) findViewById(R.id.title_view)).setText("我的训练场");

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the list's adapter and must be a MyGroundVO, because it is
				// cast and passed on as the "Detail" extra.
				MyGroundVO vo = (MyGroundVO) parent.getItemAtPosition(position);
				startActivity(new Intent(ctx, GroundDetailsActivity.class)
						.putExtra("Detail", vo));
			}
		});

		order_coming_view = (LinearLayout) findViewById(R.id.order_coming_view);
		list_nodata_layout = (LinearLayout) findViewById(R.id.list_nodata_layout);

	}

	public void sendRequest() {
		MyGroundRequest request = new MyGroundRequest(this,
				4, this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		request.start("wsCoachPersonnal/getCoachTrainFieldList", R.string.account_hint_text, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 4:
			Gson gson = new Gson();
			// The payload is a raw JSON array string. The TypeToken keeps the element type, so
			// Gson builds MyGroundVO objects instead of generic maps.
			List<MyGroundVO> list = gson.fromJson((String) data.getData(),
					new TypeToken<ArrayList<MyGroundVO>>() {
					}.getType());
			// A null result (for example JSON "null") or an empty array shows the no-data layout;
			// the previous adapter stays set but hidden.
			if (list != null && list.size() > 0) {
				// Replacing the adapter on each load means entries never pile up across repeated
				// resumes.
				listView.setAdapter(new MyGroundAdapter(MyGroundActivity.this,
						list));
				order_coming_view.setVisibility(View.VISIBLE);
				list_nodata_layout.setVisibility(View.GONE);
			} else {
				order_coming_view.setVisibility(View.GONE);
				list_nodata_layout.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
	}
}
