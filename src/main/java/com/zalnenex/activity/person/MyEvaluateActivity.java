/*
 * Shows the logged-in coach's evaluations as a paged list, with a header for the average score and
 * the evaluation count. onCreate builds the views and asks for page 1. Each pull from the bottom
 * of the list raises pageNo and asks for the next page. onHttpSuccess refreshes the header through
 * setData, appends the page to vos (the list the adapter shares), switches between the list and
 * the empty layout, and turns pulling off once the server's total page count is reached.
 */
package com.zalnenex.activity.person;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.adapter.MyEvaluateAdapter;
import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.activity.person.bean.MyEvaluate;
import com.zalnenex.http.MyEvaluteRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyEvaluateActivity extends BaseActivity implements
		HttpCallback {

	private PullToRefreshListView listView;
	private MyEvaluateAdapter adapter;
	MyEvaluate myEvaluate;
	/**
	 * This is the same list instance given to the adapter in initView, so new pages appear by
	 * appending here and calling notifyDataSetChanged; assigning a new list would leave the
	 * adapter showing the old one.
	 */
	private List<Evaluate> vos = new ArrayList<Evaluate>();
	/**
	 * One-based page number, sent as "page"; the refresh listener raises it before each request
	 * and onHttpError lowers it again.
	 */
	private int pageNo = 1;
	private LinearLayout order_coming_view;
	private LinearLayout list_nodata_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myevaluate);

		initView();
		sendRequest();
	}

	private void initView() {

		((TextView) findViewById(R.id.title_view)).setText("我的评价");

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up from the end is allowed, which loads the next page; there is no refresh
		// from the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new MyEvaluateAdapter(this, vos);
		listView.setAdapter(adapter);

		order_coming_view = (LinearLayout) findViewById(R.id.order_coming_view);
		list_nodata_layout = (LinearLayout) findViewById(R.id.list_nodata_layout);

	}

	public void sendRequest() {
		MyEvaluteRequest request = new MyEvaluteRequest(this,
				4, this);
		RequestParams p = new RequestParams();
		p.put("coach", InfCache.init(this).getUserId());
		p.put("page", pageNo);
		// Ten rows per page.
		p.put("row", 10);
		request.start("wsCoachPersonnal/findEvaluation", R.string.account_hint_text, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 4:
			// Runs before any checks so the loading indicator stops whatever the response holds.
			listView.onRefreshComplete();
			if (data.getData() != null) {
				if (data.getCode() == 200) {
					myEvaluate = (MyEvaluate) data.getData();
					// The header is rebuilt from each page's summary, so the figures from the
					// latest page are the ones shown.
					setData();
					vos.addAll(myEvaluate.getResults());
					adapter.notifyDataSetChanged();
				} else {
					// For a non-200 code the payload is taken to be the error message string.
					MsgUtil.toast(this, (String) data.getData());
				}
			}
			// Tests the accumulated list, not the current page, so an empty later page keeps
			// earlier rows visible.
			if (vos.size() == 0) {
				MsgUtil.toast(this, "暂无数据");
				order_coming_view.setVisibility(View.GONE);
				list_nodata_layout.setVisibility(View.VISIBLE);
			} else {
				order_coming_view.setVisibility(View.VISIBLE);
				list_nodata_layout.setVisibility(View.GONE);
			}

			// For example, with totalPage 2, pulling is turned off once page 2 has arrived. This
			// check also runs when the payload is null.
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
		// The failed page is asked for again by the next pull.
		pageNo--;
		listView.onRefreshComplete();
	}

	/**
	 * One decimal place, so an average of "4.67" is shown as 4.7.
	 */
	DecimalFormat df = new DecimalFormat("0.0");

	private void setData() {
		TextView myScore_score = (TextView) findViewById(R.id.myScore_score);
		TextView myScore_count = (TextView) findViewById(R.id.myScore_count);
		// avlevel is a string parsed with Double.valueOf, and a non-numeric value throws
		// NumberFormatException; when it is null the score view keeps its previous text.
		if (myEvaluate.getAvlevel() != null) {
			Spanned s1 = Html
					.fromHtml("<big>"
							+ df.format(Double.valueOf(myEvaluate.getAvlevel()))
							+ "</big>分");
			myScore_score.setText(s1);
		}

		Spanned s2 = Html.fromHtml("<big>" + myEvaluate.getCount() + "</big>");
		myScore_count.setText(s2);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The current date and time, abbreviated, is shown in the loading layout as the
			// last-updated label.
			String label = DateUtils
					.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNo++;
			sendRequest();
		}
	};

}
