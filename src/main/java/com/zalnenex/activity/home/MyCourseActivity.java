/*
 * Shows the coach's course list one page at a time in a pull-to-refresh list that can only be
 * pulled up from the bottom. onCreate asks for page 1. Each pull-up asks for the next page.
 * onHttpSuccess adds the returned rows to vos, which the adapter displays. It turns pulling off
 * once the server's total page count is reached. When the static flag Cons.COURSE_LIST_RELOAD is
 * set, onResume starts again from page 1. The header buttons open other screens by intent action.
 */
package com.zalnenex.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.home.adapter.MyCourseAdapter;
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

/**
 * 教练我的课程
 * 
 *
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener,HttpCallback{
	private PullToRefreshListView listView;
	private MyCourseAdapter adapter;
	/**
	 * The adapter is given this same list, so rows are added and cleared in place and then
	 * notifyDataSetChanged is called; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private List<CourseVO> vos=new ArrayList<CourseVO>();
	/**
	 * This is a 1-based page number with 10 rows per page. A pull-up raises it before each
	 * request, a failed request lowers it again, and a reload resets it to 1.
	 */
	private int pageNo=1;
	private LinearLayout list_nodata_layout,order_coming_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_mycourse);
		((TextView)findViewById(R.id.title_view)).setText("我的课程表");
		findViewById(R.id.right_view).setBackgroundResource(R.drawable.system_logo2);
		findViewById(R.id.right_view).setOnClickListener(this);
		findViewById(R.id.home_mycourse_view).setOnClickListener(this);
		findViewById(R.id.home_mystudent_view).setOnClickListener(this);
		listView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only a pull-up triggers the listener, so each refresh loads the next page instead of
		// reloading the first.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter=new MyCourseAdapter(this, vos);
		listView.setAdapter(adapter);
		order_coming_view=(LinearLayout) findViewById(R.id.order_coming_view);
		list_nodata_layout=(LinearLayout) findViewById(R.id.list_nodata_layout);
		// onCreate already sends the page-1 request. Clearing the flag here stops the onResume
		// that follows from clearing the list and sending a second page-1 request.
		Cons.COURSE_LIST_RELOAD=false;
		sendRequest();
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.right_view:
			intent.putExtra("flag", 1);
			intent.setAction("activity.coach.webviewactivity2");
			break;
		case R.id.home_mycourse_view://我的课程表
			intent.setAction("activity.coach.course_planactivity2");
			break;
		case R.id.home_mystudent_view://我的学员
			intent.setAction("activity.coach.course_historyactivity");
			break;
		}
		// A view id with no case leaves the action null, so nothing is started.
		if(intent.getAction()!=null) {
			startActivity(intent);
		}
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> listener=new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), 
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			// The loading header then shows the time of this pull.
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNo++;
			sendRequest();
		} 
	};
	
	public void sendRequest() {
		CourseHistoryRequest request=new CourseHistoryRequest(this,CourseHistoryRequest.LIST_BACK_CODE,this);
		RequestParams params=new RequestParams();
		params.put("coach_id", InfCache.init(this).getUserId());
		params.put("order_type", "0");
		// With 10 rows per page, page 3 asks for rows 21 to 30.
		params.put("page", pageNo);
		params.put("row", 10);
		request.start("wsCoachTwo/getCourseList", R.string.account_hint_text, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case CourseHistoryRequest.LIST_BACK_CODE:
			listView.onRefreshComplete();
			// A null or empty page hides order_coming_view and shows the no-data layout whatever
			// page was asked for, including a later page after earlier rows were loaded.
			if (data.getData()!=null&&((List<CourseVO>)data.getData()).size()>0) {
				vos.addAll((List<CourseVO>)data.getData());
				adapter.notifyDataSetChanged();
				order_coming_view.setVisibility(View.VISIBLE);
				list_nodata_layout.setVisibility(View.GONE);
			} else {
				order_coming_view.setVisibility(View.GONE);
				list_nodata_layout.setVisibility(View.VISIBLE);
			}
			// For example, with a total of 3, pulling stops once page 3 has loaded (3 <= 3). A
			// total of 0 stops it after the first reply.
			if (data.getTotalPage()<=pageNo) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		default:break;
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
        // Another screen sets this flag to force a reload. The rows are cleared (and the list told)
        // before the request, so page 1 does not append to the old rows, and pulling is turned on
        // again for the later pages.
        if (Cons.COURSE_LIST_RELOAD) {  
        	pageNo=1;
        	vos.clear();
        	adapter.notifyDataSetChanged();
        	listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        	sendRequest();
        	Cons.COURSE_LIST_RELOAD=false;
        }
    }  
}
