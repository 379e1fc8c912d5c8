/*
 * Pages through the reviews of one training ground, ten rows per request. onCreate sets up the
 * list and asks for page 1. Each pull from the bottom advances pageNo and asks for the next page,
 * and onHttpSuccess appends the parsed reviews to vos, the list the adapter shares. pageNo is the
 * only paging state, and only the listener and the error callback change it.
 */
package com.zalnenex.activity.person;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.adapter.GroundEvaluateAdapter;
import com.zalnenex.http.base.CommonRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.GroundEvaluateVO;
import com.zalnenex.util.MsgUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 场地评价列表
 */
public class GroundEvaluateActivity extends BaseActivity implements HttpCallback{
	/**
	 * 1-based page number sent as "page"; the pull listener increments it before each request.
	 */
	private int pageNo = 1;
	/**
	 * Owned by this activity and handed to the adapter, so items are added here and followed by
	 * notifyDataSetChanged.
	 */
	private List<GroundEvaluateVO> vos = new ArrayList<GroundEvaluateVO>();
	private PullToRefreshListView listView;
	private GroundEvaluateAdapter adapter;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_evaluate);
		((TextView)findViewById(R.id.title_view)).setText("更多评价");
		id = getIntent().getStringExtra("id");
		
		listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		listView.setEmptyView(findViewById(R.id.list_nodata_layout));
		adapter = new GroundEvaluateAdapter(this, vos);
		listView.setAdapter(adapter);
		TextView tvEmpty = (TextView)findViewById(R.id.tvEmpty);
		tvEmpty.setText("还没有任何评价噢!");
		// This second setEmptyView replaces the no-data layout set above. The text view with the
		// custom message is what shows when vos is empty.
		listView.setEmptyView(tvEmpty);
		sendRequest();
	}
	
	public void sendRequest(){
		CommonRequest request = new CommonRequest(ctx, CommonRequest.COMMON_CODE, this);
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("page", pageNo);
		params.put("row", 10);
		request.start("wsCoachPersonnal/getCoachTrainFieldCmtList", R.string.share_count_limit,params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case CommonRequest.COMMON_CODE:
			// The refresh spinner is stopped first, so it ends even when the page comes back
			// empty.
			listView.onRefreshComplete();
		Gson gson = new Gson();
		List<GroundEvaluateVO> list = gson.fromJson((String)data.getData(), new TypeToken<ArrayList<GroundEvaluateVO>>(){}.getType());
		if(null!=list && list.size()>0){
			vos.addAll(list);
			adapter.notifyDataSetChanged();
		}else{
			MsgUtil.toast(this, "评价已经到头了...");
		}
		break;
	}	
	}
	@Override
	public void onHttpError(int backCode) {
		// The failed page is asked for again by the next pull.
		pageNo--;
		listView.onRefreshComplete();
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() { 
		@Override 
		public void onRefresh(PullToRefreshBase<ListView> refreshView) { 
			String label = DateUtils.formatDateTime(getApplicationContext(),                
					System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNo++;
			sendRequest(); 
		} 
	};
	
	
}
