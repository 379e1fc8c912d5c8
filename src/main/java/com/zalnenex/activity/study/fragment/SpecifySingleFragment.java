/*
 * Lists the orders that wsCoach/selectTargetCoachOrderList returns for the cached coach, ten rows
 * per page. Each reply is appended to vos, which the list adapter shares. Pulling from the end
 * asks for the next page until the reported total page count is reached. An empty result shows the
 * no-data view and a toast instead of the list.
 */
package com.zalnenex.activity.study.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.study.adapter.SpecifySingleListAdapter;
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

/**
 * 功能描述: 指定单
 */

public class SpecifySingleFragment extends BaseFragment implements HttpCallback {
	
	private View view;
	private PullToRefreshListView listView;
	private SpecifySingleListAdapter adapter;
	/**
	 * The list is created with the fragment, not with the view, so its rows survive a view rebuild
	 * and initData then only redraws them.
	 */
	private List<SpecifySingleVO> vos = new ArrayList<SpecifySingleVO>();
	private int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_study_specify_single, null);
		listView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		adapter = new SpecifySingleListAdapter(getActivity(), vos);
		listView.setAdapter(adapter);
		// Only pull-from-end is enabled, so each pull loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		initData();
		return view;
	}
	
	private void initData() {
		if(vos.size()== 0) {
			sendRequest();
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	public void sendRequest() {
		SpecifySingleListRequest request = new SpecifySingleListRequest(getActivity(), SpecifySingleListRequest.SPECIFY_SINGLE_LIST_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("order_type", 1);
		p.put("order_category", 2);
		p.put("state",3);
        p.put("coach_id",  InfCache.init(getActivity()).getUserId()); 
		// The refresh listener raises pageNo before this call, so the request names the page
		// wanted next.
		p.put("page", pageNo);
		p.put("row",10);
		request.start("wsCoach/selectTargetCoachOrderList", R.string.account_hint_text, p);
	}
	
	@Override
	public void onDestroy() {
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
			if(data.getData() != null) {
				// Rows are only ever appended, never replaced; null data leaves vos as it was.
				vos.addAll((List<SpecifySingleVO>)data.getData());
			}
		  if(vos.size() > 0) {
			  view.findViewById(R.id.no_data_view).setVisibility(View.GONE);
			  listView.setVisibility(View.VISIBLE);
			    adapter.notifyDataSetChanged();
			}else {
			  MsgUtil.toast(getActivity(), "暂无数据");
			  view.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
			  listView.setVisibility(View.GONE);
			}
		  
		    // Example: totalPage 2 with pageNo 2 gives 2 <= 2, so pulling is switched off after
		    // the second page.
		    if( data.getTotalPage() <=  pageNo) {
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
			// Example: a pull raised pageNo from 2 to 3 and failed; it drops back to 2, so the
			// next pull asks for 3 again. The guard never lowers pageNo below 1.
			pageNo--;
		}
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // The last-updated label shows the current date and time with abbreviated names.
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), 
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            pageNo++;
            sendRequest();
        }
    };


}
