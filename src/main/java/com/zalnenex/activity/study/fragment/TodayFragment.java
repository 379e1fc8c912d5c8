/*
 * Shows a paged list of records for the cached user id and the time_type given at creation,
 * filling one list that the adapter draws. onCreateView builds the pull-to-refresh list and
 * fetches page 1 only while that list is empty. Each pull from the end raises pageNo and asks for
 * the next page, and every reply appends its rows. Replies that arrive after onDestroy are
 * dropped. Callers can remove a row, set a row's state, or clear the list so that loading starts
 * again at page 1.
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
import com.zalnenex.activity.study.adapter.ForClassListAdapter;
import com.zalnenex.http.SpecifySingleListRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日
 */
public class TodayFragment extends BaseFragment implements HttpCallback {

	/**
	 * The adapter holds this same list, so any change shows after notifyDataSetChanged. Rows from
	 * each page are appended and never replaced until clearList empties it.
	 */
	private List<SpecifySingleVO> vos = new ArrayList<SpecifySingleVO>();

	private PullToRefreshListView listView;

	private ForClassListAdapter adapter;

	private View view;

	/**
	 * 1-based page number sent as "page". The refresh listener raises it before each further
	 * request, and clearList sets it back to 1.
	 */
	private int pageNo = 1;

	/**
	 * Read from the "date" argument in onCreate, then sent as time_type and handed to the adapter.
	 */
	private int time_type;

	/**
	 * The value is kept in the arguments bundle, so onCreate can read it back even when the system
	 * re-creates the fragment.
	 */
	public static TodayFragment newInstance(int date) {
		TodayFragment newFragment = new TodayFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("date", date);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		time_type = getArguments().getInt("date");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_today, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		adapter = new ForClassListAdapter(getActivity(), vos, time_type);
		listView.setAdapter(adapter);
		// Only a pull past the end starts a load, and the listener treats every pull as a request
		// for the next page.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		initData();
		return view;
	}

	public void initData() {
		// When the view is rebuilt over a list that already has rows, those rows are shown again
		// with no request, and pageNo keeps its value.
		if (vos.size() == 0) {
			sendRequest();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void sendRequest() {
		SpecifySingleListRequest request = new SpecifySingleListRequest(
				getActivity(), SpecifySingleListRequest.SPECIFY_SINGLE_LIST_BACK_CODE, this);
		RequestParams params = new RequestParams();
		params.put("order_type", 1);
		params.put("state", 4);
		params.put("time_type", time_type);
		params.put("coach_id", InfCache.init(getActivity()).getUserId());
		// With pageNo 3 and row 10, the server is asked for the third page of 10-row pages.
		params.put("page", pageNo);
		params.put("row", 10);
		request.start("wsCoach/selectTargetCoachOrderList", R.string.account_hint_text, params);
	}

	@Override
	public void onDestroy() {
		// Cleared so that the HTTP callbacks stop early once the fragment is gone.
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
				vos.addAll((List<SpecifySingleVO>) data.getData());
			}
			System.out.println("===============vos.size()========>>>>>>>>>>>>>>"
					+ vos.size());
			// The size counts rows from all pages, so the empty view appears only when nothing has
			// loaded at all.
			if (vos.size() > 0) {
				view.findViewById(R.id.no_data_view).setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				MsgUtil.toast(getActivity(), "暂无数据");
				view.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// With totalPage 2 and pageNo 2, pulling is switched off. A reply with totalPage 0
			// switches it off as well.
			if (data.getTotalPage() <= pageNo) {
				listView.setMode(Mode.DISABLED);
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
			pageNo--;
		}
	}

	OnRefreshListener<ListView> listener = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The page number is raised before the request, and onHttpError lowers it again if the
			// request fails.
			pageNo++;
			sendRequest();
		}
	};

	/**
	 * index must be a valid position in vos, because List.remove(int) throws otherwise.
	 */
	public void updateList(int index) {
		vos.remove(index);
		adapter.notifyDataSetChanged();
	}

	public void changeStatus(int position) {
		vos.get(position).setState("6");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends no request itself, so the list stays empty until initData or sendRequest runs.
	 */
	public void clearList() {
		vos.clear();
		// The list is loaded again from its first page, and can be pulled for the next ones.
		pageNo = 1;
		listView.setMode(Mode.PULL_FROM_END);
		adapter.notifyDataSetChanged();
	}
}
