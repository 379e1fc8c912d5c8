/*
 * Shows the coach's current balance and a month-by-month income list with paging. The balance is
 * fetched once and cached in money. The list for the chosen year and month loads ten rows a page,
 * appended to vos, and each pull from the list's end asks for the next page. Tapping the
 * year-month area opens a date picker with its day column hidden; picking a month clears the rows,
 * resets pageNo to 1 and reloads. Balance and list responses share one callback and are told apart
 * by back code.
 */
package com.zalnenex.activity.person.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.person.adapter.InComeListAdapter;
import com.zalnenex.http.CoachNowMoneyRequest;
import com.zalnenex.http.IncomeRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.IncomeVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyIncomeFragment extends BaseFragment implements View.OnClickListener,HttpCallback , DatePickerDialog.OnDateSetListener{
	
	/**
	 * month is 1-based, 1 to 12; year 0 marks that no month has been chosen yet.
	 */
	private int year, month;
    private Context ctx;
    /**
     * Empty until the balance request succeeds; once set, later views show it without fetching
     * again.
     */
    private String money = "";
	
	private PullToRefreshListView listView;
	private List<IncomeVO> vos = new ArrayList<IncomeVO>();  
	private InComeListAdapter adapter;
	private int pageNo = 1;
	
	
	
	/**
	 * Each pull from the end asks for the next page of the month now chosen.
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
		 View view = inflater.inflate(R.layout.fragment_income, null);
		 view.findViewById(R.id.withdraw_deposit_view).setOnClickListener(this);
		 ctx = getActivity();
         Calendar cal = Calendar.getInstance();
         // A view made again keeps the month picked, which the kept rows and pageNo belong to.
         if (year == 0) {
                 year = cal.get(Calendar.YEAR);
                 month = cal.get(Calendar.MONTH) + 1;
         }
         ((TextView) view.findViewById(R.id.year_view)).setText(year + "年");
         ((TextView) view.findViewById(R.id.month_view)).setText(month + "月");
         view.findViewById(R.id.ym_layout).setOnClickListener(this);
         // On a first view this only starts the request; the balance is written when onHttpSuccess
         // receives MONEY_BACK_CODE.
         sendMoneyReqeust(view);
		 listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		 listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		 listView.setOnRefreshListener(listener);
		 // The adapter is built over the vos field itself, so rows appended or cleared there show
		 // after notifyDataSetChanged.
		 adapter = 	new InComeListAdapter(getActivity(), vos);
		 listView.setAdapter(adapter);
		 initData();
        return view;
	}

	
	 /**
	  * The balance is fetched only while money is empty. After that the cached value is written
	  * straight to m_view of view, the fragment's view being made.
	  */
	 private void sendMoneyReqeust(View view) {
		if(TextUtils.isEmpty(money)){
			 CoachNowMoneyRequest request = new CoachNowMoneyRequest(getActivity() , CoachNowMoneyRequest.MONEY_BACK_CODE , this);
			 RequestParams p = new RequestParams();
			 p.put("coach", InfCache.init(getActivity()).getUserId());
			 request.start("wsCoach/coachNowMoney", R.string.account_hint_text, p);
		 }else{
			 ((TextView)view.findViewById(R.id.m_view)).setText(money + "元");
		 }
	}


	private void initData() {
		 if(vos.size() == 0){
			 sendRequest();
		 }else{
			 adapter.notifyDataSetChanged();
		 }
	}
	
	public void sendRequest(){
		IncomeRequest request = new IncomeRequest(getActivity() , IncomeRequest.INCOME_LIST_BACK_CODE , this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(getActivity()).getUserId());
		// Pads single-digit months so the value reads year-MM: month 3 gives Y-03 and month 11
		// gives Y-11.
		if(String.valueOf(month).length() == 1){
			p.put("yearMonth", year + "-0" + month);
		}else{
			p.put("yearMonth", year + "-" + month);
		}
		p.put("page", pageNo);
		p.put("row", 10);
		request.start("wsCoach/coachMoneyList", R.string.account_hint_text, p);
	}
	

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case R.id.ym_layout:
                 Calendar cal = Calendar.getInstance();
                 // The dialog opens on today's date, not on the month already chosen;
                 // Calendar.MONTH is 0-based, as DatePickerDialog expects.
                 CustomerDatePickerDialog mDialog = new CustomerDatePickerDialog(ctx, MyIncomeFragment.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                 mDialog.show();
                 // Searched after show(), once the dialog has built its content into the window.
                 DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
                 if (dp != null) {
                         // 隐藏日期选择中的“日”列，只选年月
                         // The column is found by its id: the columns' order follows the locale, and a
                         // calendar-style picker has no such column.
                         View day = dp.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
                         if (day != null) {
                                 day.setVisibility(View.GONE);
                         }
                 }
                 break;
         case R.id.withdraw_deposit_view://提现
        	 // An implicit intent: the activity declaring this action in its intent filter is
        	 // started, and if none does, startActivity throws ActivityNotFoundException.
        	 Intent intent = new Intent("activity.coach.balancedepositactivity");
        	 startActivity(intent);
        	 break;
		 }
	}

	
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		// The balance arrives as a String; m_view is looked up through the activity, so it is
		// found only while this fragment's view is attached.
		case CoachNowMoneyRequest.MONEY_BACK_CODE:
			money = (String) data.getData();
			((TextView)getActivity().findViewById(R.id.m_view)).setText(money + "元");
			break;
		// Same paging handling as the order lists: append, redraw, and stop pulling once totalPage
		// <= pageNo.
		case IncomeRequest.INCOME_LIST_BACK_CODE:
			listView.onRefreshComplete();
		    if(data.getData() != null){
		      vos.addAll( (List<IncomeVO>) data.getData());
		      adapter.notifyDataSetChanged();
		    }else{
		      MsgUtil.toast(getActivity(), "暂无数据");
		    }
		    if(data.getTotalPage() <= pageNo){
		      listView.setMode(PullToRefreshBase.Mode.DISABLED);
		    }
		    listView.onRefreshComplete();
			break;
		}
		
	}

	@Override
	public void onHttpError(int backCode) {
		// Only list failures roll back pageNo; a failed balance call leaves money empty, so the
		// next view built asks for it again.
		switch (backCode) {
        case IncomeRequest.INCOME_LIST_BACK_CODE:
                // The failed page is asked for again by the next pull.
                pageNo--;
                listView.onRefreshComplete();
                break;
		}
		
	}
	
	
	/**
	 * Depth-first search of the view tree that returns the first DatePicker met, or null when
	 * there is none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
                for (int i = 0, j = group.getChildCount(); i < j; i++) {
                        View child = group.getChildAt(i);
                        if (child instanceof DatePicker) {
                                return (DatePicker) child;
                        } else if (child instanceof ViewGroup) {
                                DatePicker result = findDatePicker((ViewGroup) child);
                                if (result != null) return result;
                        }
                }
        }
        return null;
	}
	
	
	/**
	 * A DatePickerDialog whose onDateChanged only passes through to the superclass, so it behaves
	 * as the stock dialog.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

        public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
                super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
                super.onDateChanged(view, year, month, day);
        }

	}


	
	@Override
	public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth,
			int dayOfMonth) {
		// selectedMonth comes 0-based from the picker, so 0 becomes month 1; the chosen day is not
		// used.
		this.year = selectedYear;
        this.month = selectedMonth + 1;
        ((TextView) getActivity().findViewById(R.id.year_view)).setText(year + "年");
        ((TextView) getActivity().findViewById(R.id.month_view)).setText(month + "月");
        // The old month's rows are dropped and redrawn as gone before the reload, so two months
        // never mix in the list.
        vos.clear();
        adapter.notifyDataSetChanged();
        // 新的月份从第一页重新加载
        pageNo = 1;
        // Restores pulling, which the previous month's last page may have switched off; initData
        // then fetches page 1 because vos is now empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initData();
		
	}
	
	

}
