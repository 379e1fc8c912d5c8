/*
 * Shows the coach's points balance and the list of point records. The balance comes from the
 * "score" extra of the launching Intent. The records are fetched once from onCreate; the response
 * list is appended to vos, which the adapter shares, and the view switches between the list and
 * the empty layout. The header's right-hand text opens an explanation screen through an implicit
 * Intent.
 */
package com.zalnenex.activity.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.adapter.MyPointAdapter;
import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.http.MypointRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyPointActivity extends BaseActivity implements HttpCallback {

	private PullToRefreshListView listView;
	private MyPointAdapter adapter;
	private int pageNo = 1;
	private List<Evaluate> vos = new ArrayList<Evaluate>();
	private LinearLayout order_coming_view;
	private LinearLayout list_nodata_layout;
	String score;
	TextView mybalance_tv_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypoint);

		initView();
		sendRequest();
	}

	@SuppressLint("NewApi")
	private void initView() {

		// The launching Intent must carry extras; without them getExtras returns null and this
		// line throws.
		score = getIntent().getExtras().getString("score");
		((TextView) findViewById(R.id.title_view)).setText("我的积分");
		mybalance_tv_view = (TextView) findViewById(R.id.mybalance_tv_view);
		mybalance_tv_view.setText(score);
		TextView rightTextView = (TextView) findViewById(R.id.right_text_view);
		rightTextView.setText("积分说明");
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The extra "flag" with value 3 is passed to whichever screen handles the action
				// below.
				intent.putExtra("flag", 3);
				// The target is resolved by this action string through intent filters, not by
				// class; if nothing matches, startActivity throws ActivityNotFoundException.
				intent.setAction("activity.coach.webviewactivity2");
				startActivity(intent);
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling stays disabled, so the onCreate request is the only load.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		adapter = new MyPointAdapter(this, vos);
		listView.setAdapter(adapter);

		order_coming_view = (LinearLayout) findViewById(R.id.order_coming_view);
		list_nodata_layout = (LinearLayout) findViewById(R.id.list_nodata_layout);

	}

	public void sendRequest() {
		MypointRequest request = new MypointRequest(this,
				4, this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		request.start("wsCoachPersonnal/getCoachScoreList", R.string.account_hint_text, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 4:
			listView.onRefreshComplete();
			if (data.getData() != null) {
				// Unchecked cast: the payload that MypointRequest produces must be a
				// List<Evaluate>, or a ClassCastException follows.
				vos.addAll((List<Evaluate>) data.getData());
				adapter.notifyDataSetChanged();
			}
			// The empty layout depends on the accumulated list, so a null payload also shows it
			// when nothing has loaded yet.
			if (vos.size() == 0) {
				MsgUtil.toast(this, "暂无数据");
				order_coming_view.setVisibility(View.GONE);
				list_nodata_layout.setVisibility(View.VISIBLE);
			} else {
				order_coming_view.setVisibility(View.VISIBLE);
				list_nodata_layout.setVisibility(View.GONE);
			}

			if (data.getTotalPage() <= pageNo) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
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
