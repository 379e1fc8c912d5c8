/*
 * Lists the coach's designated orders ten per page, adding each page to vos as it arrives. The
 * first page loads when the view is built with an empty list; pulling up from the bottom asks for
 * the next page, and the pull is turned off once the last page is in. vos and pageNo are fields
 * rather than view state, so a rebuilt view shows what was already loaded without asking again.
 * Replies that come after onDestroy are dropped.
 */
package com.zalnenex.activity.train.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.train.adapter.TrainSpecifySingleListAdapter;
import com.zalnenex.http.SpecifySingleListRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class TrainSpecifySingleFragment extends BaseFragment implements
        HttpCallback {

	private PullToRefreshListView listView;
    /**
     * Grows by one page per successful reply and is never cleared here; the adapter shares this
     * same list.
     */
    private List<SpecifySingleVO> vos = new ArrayList<SpecifySingleVO>();
	private View view;
	/**
	 * The page last asked for, starting at 1.
	 */
	private int pageNo = 1;
	private TrainSpecifySingleListAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_train_specify_single, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		adapter = new TrainSpecifySingleListAdapter(getActivity(), vos);
		listView.setAdapter(adapter);
		// Only a pull from the bottom triggers a load, matching the append-only paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		initData();
		return view;
	}

	private void initData(){
		if (vos.size() == 0) {
			sendRequest();
		}else{
		    adapter.notifyDataSetChanged();
		}
	}
	
	public void sendRequest() {
		// The back code must match the case in onHttpSuccess.
		SpecifySingleListRequest request = new SpecifySingleListRequest(getActivity(), SpecifySingleListRequest.SPECIFY_SINGLE_LIST_BACK_CODE, this);
        RequestParams p = new RequestParams();
        // Fixed filters: state 3, order type 2, order category 2, with 10 rows per page.
        p.put("state", 3);
        p.put("coach_id", InfCache.init(getActivity()).getUserId());
        p.put("order_type", 2);
        p.put("order_category", 2);
        p.put("page", pageNo);
        p.put("row", 10);
        request.start("wsCoach/selectTargetCoachOrderList", R.string.account_hint_text, p);
	}
	
	@Override
    public void onDestroy() {
	    // Set to null before super so the callbacks' null checks drop late replies.
	    listView = null;
        super.onDestroy();
    }

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// A reply that comes after onDestroy finds no list to fill.
		if (listView == null) {
			return;
		}
		switch (backCode) {
		case SpecifySingleListRequest.SPECIFY_SINGLE_LIST_BACK_CODE:
			listView.onRefreshComplete();
			if (data.getData() != null) {
				// Pages are appended, not replaced, so the list holds every page loaded so far.
				vos.addAll((List<SpecifySingleVO>) data.getData());
			}
			if(vos.size() > 0){
				view.findViewById(R.id.no_data_view).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}else{
				MsgUtil.toast(getActivity(), "暂无数据");
				view.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}    
			// With totalPage 3, the reply for page 3 gives 3 <= 3 and disables pulling. A
			// totalPage of 0 disables it after the first load.
			if (data.getTotalPage() <= pageNo) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
	        listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		if (listView == null) {
			return;
		}
		// The pull ends, and the next one asks for the page that failed again.
		listView.onRefreshComplete();
		if (pageNo > 1) {
			// Never goes below 1, so a failed first load retries page 1.
			pageNo--;
		}
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Moves to the next page before asking for it. onHttpError steps it back when that
			// page fails, so pages always load in order.
			pageNo++;
			sendRequest();
		}
	};
}
