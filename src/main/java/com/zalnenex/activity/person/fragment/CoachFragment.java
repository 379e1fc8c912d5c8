/*
 * Shows the coach's orders of order_type 2 in a pull-to-refresh list, ten rows a page.
 * onCreateView wires the list and adapter over the vos field and loads page 1 only when vos is
 * empty. Each pull from the list's end bumps pageNo and requests the next page. Successful pages
 * are appended to vos and the adapter redraws; once the server's total page count is reached,
 * pulling is switched off. vos and pageNo belong to the fragment, so they outlast a view rebuilt
 * by onCreateView.
 */
package com.zalnenex.activity.person.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.person.adapter.PersonStudyCarListAdapter;
import com.zalnenex.http.PersonStudyCarRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.PersonStudyCarVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CoachFragment extends BaseFragment implements HttpCallback{
	
	private PullToRefreshListView listView;
	private List<PersonStudyCarVO> vos = new ArrayList<PersonStudyCarVO>();  
	private PersonStudyCarListAdapter adapter;
	private int pageNo = 1;
	
	
	
	/**
	 * Fired only by pulls from the end, per the mode set in onCreateView, so each call means the
	 * next page.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 更新显示上次下拉刷新的时间
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNo++;
			sendRequest();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_coach , null);
		 listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		 // PULL_FROM_END turns the pull gesture into load-more at the bottom of the list.
		 listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		 listView.setOnRefreshListener(listener);
		 // Type 2 keeps the subject label visible in each row.
		 adapter = 	new PersonStudyCarListAdapter(getActivity(), vos,2);
		 listView.setAdapter(adapter);
		 initData();
         return view;  
	}
	
	private void initData() {
		 // A rebuilt view with rows already kept only redraws them instead of fetching page 1
		 // again.
		 if(vos.size() == 0){
			 sendRequest();
		 }else{
			 adapter.notifyDataSetChanged();
		 }
	}
	
	public void sendRequest(){
		PersonStudyCarRequest request = new PersonStudyCarRequest(getActivity() , 1 , this);
		RequestParams p = new RequestParams();
		// coach_id is the signed-in user's id from InfCache; row 10 is the page size.
		p.put("coach_id", InfCache.init(getActivity()).getUserId());
		p.put("order_type", 2);
		p.put("page", pageNo);
		p.put("row", 10);
		request.start("wsCoach/selectOrderTypeListByCoach", R.string.account_hint_text, p);
	}
	
	@Override
	public void onDestroy() {
		listView = null;
		super.onDestroy();
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		 listView.onRefreshComplete();
		 if(data.getData() != null){
			 vos.addAll( (List<PersonStudyCarVO>) data.getData());
			 adapter.notifyDataSetChanged();
		 }else{
			 MsgUtil.toast(getActivity(), "暂无数据");
		 }
		 // totalPage <= pageNo means the last page is in, for example 3 pages with pageNo at 3;
		 // DISABLED then stops further pulls.
		 if(data.getTotalPage() <= pageNo){
			 listView.setMode(PullToRefreshBase.Mode.DISABLED);
		 }
		 listView.onRefreshComplete();
	}

	@Override
	public void onHttpError(int backCode) {
		 // The failed page is asked for again by the next pull.
		 pageNo--;
		 listView.onRefreshComplete();
	}
}
