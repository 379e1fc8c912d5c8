/*
 * Shows the coach's course plan in a grid. onCreate sends one request for the cached user id.
 * onHttpSuccess takes the tlist of the first item in the reply and puts a new CoursesAdapter on
 * the grid, replacing any earlier one. A reply with no usable data shows a "no courses" toast. The
 * header buttons open other screens by intent action.
 */
package com.zalnenex.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.home.adapter.CoursesAdapter;
import com.zalnenex.http.CoursesRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CoursesVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 教练我的课程
 * 
 *
 */
public class MyCourseActivity2 extends BaseActivity implements View.OnClickListener,HttpCallback{
	private GridView curriculum_table_gv;
	private CoursesAdapter adapter;
	/**
	 * This holds the last reply; only the tlist of its first element is displayed.
	 */
	private ArrayList<CoursesVO> vos=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_mycourse2);
		((TextView)findViewById(R.id.title_view)).setText("我的课程");
		findViewById(R.id.right_view).setBackgroundResource(R.drawable.system_logo2);
		findViewById(R.id.right_view).setOnClickListener(this);
		findViewById(R.id.home_mycourse_view).setOnClickListener(this);
		findViewById(R.id.home_mystudent_view).setOnClickListener(this);
		curriculum_table_gv=(GridView)findViewById(R.id.curriculum_table_gv);
		sendRequest();
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// A Bundle is built only for right_view. It carries the same int extra "flag" = 1 that the
		// sibling list screen sets directly on the intent.
		Bundle bundle=null;
		switch (v.getId()) {
		case R.id.home_mycourse_view://我的课程表
			intent.setAction("activity.coach.course_planactivity2");
			break;
		case R.id.home_mystudent_view://我的学员
			intent.setAction("activity.coach.course_historyactivity");
			break;
		case R.id.right_view:
			bundle=new Bundle();
			bundle.putInt("flag", 1);
			intent.putExtras(bundle);
			intent.setAction("activity.coach.webviewactivity2");
			break;
			
		}
		if(intent.getAction()!=null) {
			startActivity(intent);
		}
	}
	
	/**
	 * This sends the same unpaged request again, so a reply replaces the grid's adapter instead of
	 * adding to it.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listener=new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), 
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			sendRequest();
		} 
	};
	
	public void sendRequest() {
		CoursesRequest request=new CoursesRequest(this,CoursesRequest.COURSES,this);
		RequestParams params=new RequestParams();
		params.put("coach_id", InfCache.init(this).getUserId());
		request.start("wsCoachTwo/getCoachCoursePlan", R.string.account_hint_text, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case CoursesRequest.COURSES:
			if (data.getData()!=null) {
				// The cast checks only that the reply is an ArrayList, not the type of its
				// elements. Anything else throws ClassCastException.
				vos = (ArrayList<CoursesVO>) data.getData();
				// A reply with two or more items shows only the first one's tlist. An empty list
				// or a null tlist gets the toast.
				if(vos!=null&&vos.size()>=1&&vos.get(0).getTlist()!=null){
					adapter = new CoursesAdapter(this,vos.get(0).getTlist());
					curriculum_table_gv.setAdapter(adapter);
				}else {
					MsgUtil.toast(this, "暂无课程");
				}
			}else {
				MsgUtil.toast(this, "暂无课程");
			}
			
			break;
		default:break;
		}
	}

	/**
	 * On failure nothing is shown, and the grid keeps whatever it had before.
	 */
	@Override
	public void onHttpError(int backCode) { }
	
}
