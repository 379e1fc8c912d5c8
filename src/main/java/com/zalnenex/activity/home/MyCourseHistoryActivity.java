/*
 * Lists the coach's past courses 10 rows at a time, adding each new page below the rows already
 * shown. onCreate loads page 1; each pull from the bottom raises pageNo and asks for the next
 * page. An empty or null page turns pulling off because nothing more is left, and an error steps
 * pageNo back so the same page is asked for again. onResume reloads from page 1 only when another
 * screen has set the shared history-reload flag.
 */
package com.zalnenex.activity.home;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.home.adapter.CourseHistoryAdapter;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.CourseHistoryRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CourseVO;
import com.zalnenex.preference.InfCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyCourseHistoryActivity extends BaseActivity implements
		HttpCallback {
	/**
	 * 1-based page number of the last page requested.
	 */
	private int pageNo = 1;
	private PullToRefreshListView listView;
	private LinearLayout order_coming_view;
	private LinearLayout list_nodata_layout;
	private List<CourseVO> vos = new ArrayList<CourseVO>();
	private CourseHistoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_history);
		((TextView) findViewById(R.id.title_view)).setText("历史课程");
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling from the end only, so a pull loads the next page rather than refreshing the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new CourseHistoryAdapter(this, vos);
		listView.setAdapter(adapter);
		order_coming_view = (LinearLayout) findViewById(R.id.order_coming_view);
		list_nodata_layout = (LinearLayout) findViewById(R.id.list_nodata_layout);
		listView.setEmptyView(list_nodata_layout);
		// This create already loads fresh data, so clearing the flag stops the onResume that
		// follows from loading a second time.
		Cons.COURSE_HISTORY_LIST_RELOAD = false;
		sendRequest();
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Incremented before the request; onHttpError undoes it if the request fails.
			pageNo++;
			sendRequest();
		}
	};

	public void sendRequest() {
		CourseHistoryRequest request = new CourseHistoryRequest(this, CourseHistoryRequest.LIST_BACK_CODE, this);
		RequestParams params = new RequestParams();
		params.put("coach_id", InfCache.init(this).getUserId());
		params.put("order_type", "1");
		params.put("page", pageNo);
		// Page size; a page with no rows is what ends the paging.
		params.put("row", 10);
		request.start("wsCoachTwo/getCourseList", R.string.account_hint_text,
				params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case CourseHistoryRequest.LIST_BACK_CODE:
			listView.onRefreshComplete();
			// A non-empty page is added after the current rows; an empty or null page disables
			// pulling, so pageNo stays where it is.
			if (data.getData() != null) {
				if (((List<CourseVO>) data.getData()).size() > 0) {
					vos.addAll((List<CourseVO>) data.getData());
					adapter.notifyDataSetChanged();
					order_coming_view.setVisibility(View.VISIBLE);
					list_nodata_layout.setVisibility(View.GONE);
				} else {
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHttpError(int backCode) {
		// Ends the pull animation; the next pull asks for the failed page again.
		listView.onRefreshComplete();
		pageNo--;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets to page 1 and clears the old rows first (telling the list), so the new rows are not
		// appended after them, and turns pulling on again for the later pages.
		if (Cons.COURSE_HISTORY_LIST_RELOAD) {
			pageNo = 1;
			vos.clear();
			adapter.notifyDataSetChanged();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			sendRequest();
			Cons.COURSE_HISTORY_LIST_RELOAD = false;
		}
	}
}
