/*
 * Shows the coach's balance and a month-by-month money list, and starts withdrawal. The balance
 * arrives in the "remainMoney" extra. initView must run before initData, which writes the current
 * month into mybalance_date, and sendRequest needs the year and month lists that initData builds.
 * The list request pages by pageNo for the month at pos_year and pos_month, and picking another
 * month resets paging and reloads. The withdraw button checks the balance and asks the server
 * about a bank card; the COMMON_CODE branch then opens one of two deposit screens.
 */
package com.zalnenex.activity.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.common.WebViewActivity2;
import com.zalnenex.activity.person.adapter.InComeAdapter;
import com.zalnenex.activity.person.bean.IncomeVO2;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.IncomeRequest2;
import com.zalnenex.http.base.CommonRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.zalnenex.view.DialogDate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 我的余额
 */
public class MyBalanceActivity extends BaseActivity implements HttpCallback, View.OnClickListener{
	private int pageNo = 1;
	private List<IncomeVO2> vos = new ArrayList<IncomeVO2>();
	private InComeAdapter adapter;
	private PullToRefreshListView listView;
	private LinearLayout order_coming_view,list_nodata_layout;
	TextView mybalance_date;
	TextView mybalance_deposit;
	TextView mybalance_tv_view;
	List<String> yearList;
	List<String> monthList;
	/**
	 * Indexes into yearList and monthList, which together form the "yearMonth" parameter. Position
	 * i of yearList is year 2013+i, and pos_month 6 selects "07".
	 */
	int pos_year = 0;
	int pos_month = 0;
	String remainMoney;
	private DecimalFormat df = new DecimalFormat("0.00");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybalance);
		initView();
		initData();
		sendRequest();
	}
	private void initData() {
		yearList = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		String curYear = calendar.get(Calendar.YEAR)+"";
		int curMonth = calendar.get(Calendar.MONTH)+1;
		// Offers the fifteen years 2013 to 2027. If the current year is outside that range,
		// pos_year stays 0 and the first year is preselected.
		for(int i=0;i<15;i++){
			String year = 2013+i+"";
			if(year.equals(curYear)){
				pos_year= i;
			}
			yearList.add(year);
		}
		
		monthList = new ArrayList<String>();
		// Months are zero-padded to two digits, so "yearMonth" always has the form YYYY-MM. For
		// month 7, pos_month becomes 6 and the entry is "07".
		for(int i = 1;i<13;i++){
			if(i==curMonth){
				pos_month = i-1;
			}
			if(i<10){
				monthList.add("0"+i);
			}else{
				monthList.add(""+i);
			}
		}
		if(curMonth<10){
			mybalance_date.setText(curYear + "年0" + curMonth + "月");
		}else{
			mybalance_date.setText(curYear + "年" + curMonth + "月");
		}
	}
	@SuppressLint("NewApi")
	private void initView(){
		remainMoney = getIntent().getExtras().getString("remainMoney");
		((TextView)findViewById(R.id.title_view)).setText("我的余额");
		TextView rightTextView=(TextView)findViewById(R.id.right_text_view);
		rightTextView.setText("提现规则");
		rightTextView.setOnClickListener(this);
		mybalance_tv_view = (TextView)findViewById(R.id.mybalance_tv_view);
		// The balance is formatted with two decimals, so "12.5" displays as "12.50".
		mybalance_tv_view.setText(df.format(Double.valueOf(remainMoney)));
		mybalance_date = (TextView)findViewById(R.id.mybalance_date);
		mybalance_deposit = (TextView)findViewById(R.id.mybalance_deposit);
		mybalance_date.setOnClickListener(this);
		mybalance_deposit.setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new InComeAdapter(this, vos);
		listView.setAdapter(adapter);
		order_coming_view = (LinearLayout)findViewById(R.id.order_coming_view);
		list_nodata_layout = (LinearLayout)findViewById(R.id.list_nodata_layout);
	}
	
	public void sendRequest(){
		IncomeRequest2 request = new IncomeRequest2(this, IncomeRequest2.INCOME_LIST_BACK_CODE, this);
		RequestParams params = new RequestParams();
		params.put("coach_id", InfCache.init(this).getUserId());
		params.put("yearMonth", yearList.get(pos_year) + "-" + monthList.get(pos_month));
		params.put("page", pageNo);
		params.put("row", 10);
		request.start("wsCoachPersonnal/coachMoneyList", R.string.account_hint_text,params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case IncomeRequest2.INCOME_LIST_BACK_CODE:
			// Loaded rows are appended to vos. The no-data layout shows only when vos is still
			// empty after the append.
			listView.onRefreshComplete();
			if(data.getData()!=null){
				vos.addAll((List<IncomeVO2>)data.getData());
				adapter.notifyDataSetChanged();
			}
			if(vos.size()==0){
				MsgUtil.toast(this, "暂无数据");
				order_coming_view.setVisibility(View.GONE);
				list_nodata_layout.setVisibility(View.VISIBLE);
			}else{
				order_coming_view.setVisibility(View.VISIBLE);
				list_nodata_layout.setVisibility(View.GONE);
			}
			// Pulling is turned off once the server's total page count is at or below the page
			// just fetched, e.g. totalPage 3 with pageNo 3.
			if(data.getTotalPage()<=pageNo){
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		case CommonRequest.COMMON_CODE:
			if(data.getData()!=null){
				try {
					JSONObject jso = new JSONObject((String)data.getData());
					// optInt yields 0 for a missing key, so a missing isTx blocks withdrawal and a
					// missing isHasCard takes the first screen.
					int isHasCard = jso.optInt("isHasCard");
					int isTx = jso.optInt("isTx");
					if(isTx==0){
						MsgUtil.toast(this, "亲,只有星期三才可以提现哦。");
						return;
					}
					// isHasCard 0 opens one deposit screen with the balance. Any other value opens
					// the other screen and also passes flag true.
					if(isHasCard==0){
						Intent intent = new Intent("activity.coach.balancedepositactivity2");
						intent.putExtra("remainMoney", remainMoney);
						startActivity(intent);
					}else{
						Intent intent = new Intent("activity.coach.coach_depositactivity");
						intent.putExtra("flag", true);
						intent.putExtra("remainMoney", remainMoney);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}	
	}
	@Override
	public void onHttpError(int backCode) {
		switch (backCode) {
		case IncomeRequest2.INCOME_LIST_BACK_CODE:
			// The failed page is asked for again by the next pull.
			pageNo--;
			listView.onRefreshComplete();
			break;
		case CommonRequest.COMMON_CODE:
			// Any failure of the bank-card check shows this toast, whatever the cause.
			MsgUtil.toast(this, "该账号已绑定驾校,无法提现");
			break;
		}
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_view:
			startActivity(new Intent(this, WebViewActivity2.class).putExtra("flag", 4));
			break;
		case R.id.mybalance_date:
		// The dialog opens on the current selection. Choosing a month stores the new indexes,
		// restarts at page 1 and clears vos before the request, so rows from the old month are not
		// mixed in.
		DialogDate mDialog = new DialogDate(this, yearList, monthList,pos_year,pos_month);
		mDialog.show();
		mDialog.setChooseListener(new DialogDate.OnChooseListener() {
			@Override
			public void onClick(String value, int pos1, int pos2) {
				mybalance_date.setText(value);
				pos_year = pos1;
				pos_month = pos2;
				pageNo = 1;
				vos.clear();
				// re-enable paging that may have been disabled for the previous month
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				sendRequest();
			}
		});
			break;
		case R.id.mybalance_deposit:
			// An empty balance does nothing, and a zero balance only shows a toast. The bank-card
			// request goes out only for a non-zero balance.
			if(Util.isEmpty(remainMoney))
				return;
			if(0==Double.parseDouble(remainMoney)){
				MsgUtil.toast(this, "余额为0，快努力赚钱吧。");
				return;
			}
			sendHasBankCardRequest();
		default:
			break;
		}
	}
	private void sendHasBankCardRequest(){
		CommonRequest request = new CommonRequest(ctx, CommonRequest.COMMON_CODE, this);
		RequestParams params = new RequestParams();
		params.put("coach", InfCache.init(this).getUserId());
		request.start("coachTx/isHasBankCard", 0,params);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Cons.COACH_TX_FINISH is a flag read through the Cons class; when it is set on return,
		// this screen closes itself.
		if(Cons.COACH_TX_FINISH){
			finish();
		}
	}
}
