/*
 * Lists the coach's orders in state 4 for one time type, ten per page, loading more when the list
 * is pulled up from the bottom. The time type comes from the arguments set by newInstance and is
 * passed to both the adapter and every request. Loaded rows build up in vos across view rebuilds,
 * and updateList, changeStatus and clearList let outside code remove a row, change a row's state
 * or start over from page 1. Replies that arrive after onDestroy are ignored.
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
import com.zalnenex.activity.study.adapter.ForClassListAdapter;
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

public class TrainTodayFragment extends BaseFragment implements HttpCallback {
	
	private View view;
	private PullToRefreshListView listView;
    private List<SpecifySingleVO> vos = new ArrayList<SpecifySingleVO>();
    private ForClassListAdapter adapter;
    private int pageNo = 1;
    private int time_type;//选中的时间类型
    
    /**
     * The value is stored under "date" and read back in onCreate as the time type.
     */
    public static TrainTodayFragment newInstance(int date) {
    	TrainTodayFragment newFragment = new TrainTodayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("date", date);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Needs the arguments newInstance sets; a fragment built with the plain constructor has
    	// none, and getInt would then fail.
    	time_type = getArguments().getInt("date");
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_today, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// The adapter gets the same time type as the requests, and shares vos.
		adapter = new ForClassListAdapter(getActivity(), vos,time_type);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		initData();
		return view;
	}
	
	/**
	 * A rebuilt view reuses rows already in vos and asks the server only when the list is empty.
	 */
	public void initData(){
		if(vos.size() == 0){
			sendRequest();
		}else{
			adapter.notifyDataSetChanged();
		}	
    }
	
	public void sendRequest(){
		// The back code must match the case in onHttpSuccess.
		SpecifySingleListRequest request = new SpecifySingleListRequest(getActivity(), SpecifySingleListRequest.SPECIFY_SINGLE_LIST_BACK_CODE, this);
        RequestParams p = new RequestParams();
        p.put("order_type", 2);
        p.put("state", 4);
        // The time type is the only filter that differs between instances; order type 2 and state
        // 4 are fixed.
        p.put("time_type", time_type);
        p.put("coach_id", InfCache.init(getActivity()).getUserId());
        p.put("page", pageNo);
        p.put("row", 10);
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
			if (data.getData() != null) {
				// Each page is appended to the rows already loaded.
				vos.addAll((List<SpecifySingleVO>) data.getData());
			}
	        System.out.println("===============vos.size()========>>>>>>>>>>>>>>"+vos.size());
			if(vos.size() > 0){
				view.findViewById(R.id.no_data_view).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}else{
				MsgUtil.toast(getActivity(), "暂无数据");
				view.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}    
			// Turns the pull off once the page just loaded is the last one the server reports.
			if (data.getTotalPage() <= pageNo) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
	        listView.onRefreshComplete();
			break;
		default:
			break;
		}
		
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Moves to the next page before asking for it; onHttpError steps it back if that page
			// fails.
			pageNo++;
			sendRequest();
		}
	};

	@Override
	public void onHttpError(int backCode) {
		if (listView == null) {
			return;
		}
		// The pull ends, and the next one asks for the page that failed again.
		listView.onRefreshComplete();
		if (pageNo > 1) {
			// Kept at 1 or more, so a failed first load asks for page 1 again.
			pageNo--;
		}
	}
	
	public void updateList(int position){
		// The position must be inside vos; remove throws otherwise. pageNo is left as it is.
		vos.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	public void changeStatus(int position){
		// 标记为上课中（状态 6）
		vos.get(position).setState("6");
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The list is loaded again from its first page, and can be pulled for the next ones.
	 */
	public void clearList(){
		// Uses listView directly, so it must run between onCreateView and onDestroy.
		vos.clear();
		pageNo = 1;
		// Turns the pull back on in case the last page had turned it off.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter.notifyDataSetChanged();
	}
}
