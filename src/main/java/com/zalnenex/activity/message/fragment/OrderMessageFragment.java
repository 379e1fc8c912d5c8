/*
 * Lists the user's messages of message_type 3 in a list whose pull gesture is off. Unlike the
 * visibility-driven loading of its sibling fragments, the first load starts in onCreateView. After
 * that, setUserVisibleHint reloads only once viewCreated is true. A code 1 reply stores vos,
 * builds a type-1 adapter over it and draws the dotted line. Clearing and appending edit vos in
 * place and notify the shared adapter.
 */
package com.zalnenex.activity.message.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.message.adapter.MessageAdapter1_9_2;
import com.zalnenex.http.MsgListRequest1_9_2;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MsgVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class OrderMessageFragment extends BaseFragment implements HttpCallback, View.OnClickListener{
	   
    private TextView hint_tv;
    
    private LinearLayout no_data_warn_ll;
    
	private LinearLayout dottedLine_ll;
	
	private PullToRefreshListView listView;
	
	/**
	 * Null until the first non-null reply; the adapter holds this same object, so it is changed in
	 * place except when a first page replaces it.
	 */
	private List<MsgVO> vos;
	
	private int pageNo = 1;
	
	/**
	 * Size of the most recent batch, first page or appended.
	 */
	private int loadMessageSize = 0;
	
	private MessageAdapter1_9_2 adapter;
    /**
     * Becomes true after the first onCreateView and stays true for this instance, so visibility
     * changes load only after the view exists.
     */
    private boolean viewCreated=false;
	    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("OrderMessageFragment---------", "setUserVisibleHint="+isVisibleToUser);
		if (isVisibleToUser) {
			// Visibility that arrives before any view was made is ignored; the first onCreateView
			// does the loading instead.
			if (viewCreated) {
				initData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messView = inflater.inflate(R.layout.fragment_message, container,false);
		dottedLine_ll = (LinearLayout)messView.findViewById(R.id.dottedLine_ll);
		no_data_warn_ll = (LinearLayout)messView.findViewById(R.id.no_data_warn_ll);
		hint_tv = (TextView)messView.findViewById(R.id.hint_tv);
		hint_tv.setText("暂无订单消息!");
		listView = (PullToRefreshListView) messView.findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Only the first view creation loads data; a later one does not call initData but shows the
		// rows already loaded.
		if (!viewCreated) {
			initData();
			viewCreated=true;
		} else if (vos != null && vos.size() >= 1) {
			no_data_warn_ll.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			setDottedLine();
		}
		return messView;
	}
    
    private void initData(){
    	if (vos == null || vos.size() == 0) {
			// A null or empty list sends request code 1 (0 + 1); otherwise only the held rows are
			// redrawn.
			sendRequest(0);
		} else {
			adapter.notifyDataSetChanged();
		}
    }
	
	
	
	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		 @Override
		 public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			 // 下拉刷新
			 String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),  
					 DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);    
			 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			 pageNo++;
			 // Passing 55 gives request code 56, handled as an append.
			 sendRequest(55);
		}
	};
	
	/**
	 * Needs a loaded page first, since the adapter exists only after a code 1 reply with rows.
	 */
	public void deleteSuccess(){
		vos.clear();
		adapter.notifyDataSetChanged();
		no_data_warn_ll.setVisibility(View.VISIBLE);
	}
	
	public void sendRequest(int q){
		// The request code is q + 1 and returns as backCode: 0 becomes 1 and 55 becomes 56.
		MsgListRequest1_9_2 request = new MsgListRequest1_9_2(getActivity(), q + 1, this);
		RequestParams p = new RequestParams();
		p.put("accept_id", InfCache.init(getActivity()).getUserId());
		p.put("message_type", "3");
		request.start("messageTwo/messageRecordList", R.string.account_hint_text, p);
	}
	

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 1:
			if (data.getData() != null) {
				vos = (List<MsgVO>) data.getData();
				// An empty reply sets no adapter, leaving the empty-message hint visible.
				if (vos != null && vos.size() >= 1) {
					loadMessageSize = vos.size();
					no_data_warn_ll.setVisibility(View.GONE);
					// Type 1 lets each row pick its icon from its own order_type.
					adapter = new  MessageAdapter1_9_2(getActivity(), vos,1);
					listView.setAdapter(adapter);
					setDottedLine();
					setListViewState();
				} 
			}
			break;
		case 2:
			// Code 2 carries a text message, shown before the list is emptied.
			MsgUtil.toast(getActivity(), (String)data.getData());
			vos.clear();
			adapter.notifyDataSetChanged();
			break;
		case 56:

			if (data.getData() != null) {
				List<MsgVO> ls = (List<MsgVO>) data.getData();
				loadMessageSize = ls.size();
				vos.addAll(ls);
				adapter.notifyDataSetChanged();
				setListViewState();
			} else {
				MsgUtil.toast(getActivity(), "已无更多数据");
			}
			// Runs after the rows are appended or the no-more-data toast appears, so the indicator
			// stops once the reply is handled.
			listView.onRefreshComplete();
			break;

		default:
			break;
		}
	}
	
	private void setListViewState(){
	}
	
	

	@Override
	public void onHttpError(int backCode) {

	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Adds 300 views alternating a 5×20 gray dash (even i) and a 3×5 white gap (odd i), 150 of
	 * each, on top of any children already in dottedLine_ll.
	 */
	private void setDottedLine(){
		for (int i = 0; i < 300; i++) {
			TextView tv = new TextView(getActivity());
			if (i%2 == 0) {
				tv.setHeight(20);
				tv.setWidth(5);
				tv.setBackgroundColor(getActivity().getResources().getColor(R.color.c_ADADAD));
			}else {
				tv.setHeight(5);
				tv.setWidth(3);
				tv.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			}
			dottedLine_ll.addView(tv);
		}
		
	}




	/**
	 * Returns the live list, null before the first page arrives.
	 */
	public List<MsgVO> getVos() {
		return vos;
	}

}
