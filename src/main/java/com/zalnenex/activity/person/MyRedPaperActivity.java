/*
 * Lets the coach view red packet records, tick some of them, see the count and total, and exchange
 * them. sendRequest loads the records under backCode 4; the summary's avlevel fills the top amount
 * and the results go into vos, bound to the inner adapter. Ticking a row flips the Evaluate's
 * selected flag and updates selectedList, then updateView recomputes the count, the sum and
 * selectedIds and shows or hides the selection bar. The exchange button sends selectedIds under
 * TxRequest.COMMON_CODE; a 200 reply opens a dialog, and closing that dialog sets
 * Cons.COACH_TX_FINISH and ends the activity.
 */
package com.zalnenex.activity.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.activity.person.bean.MyEvaluate;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.MyRedpaperRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.zalnenex.view.MyDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */
public class MyRedPaperActivity extends BaseActivity implements HttpCallback,View.OnClickListener{

	private PullToRefreshListView listView;
	TextView  myradpaper_money_top, myradpaper_count, myradpaper_money,myradpaper_exchange;
	private MyEvaluate myEvaluate;
	private MyRedpaperAdapter adapter;
	private List<Evaluate> vos = new ArrayList<Evaluate>();
	/**
	 * order_coming_view2 holds the list and list_nodata_layout replaces it when there are no
	 * records.
	 */
	private LinearLayout list_nodata_layout,order_coming_view2;
	/**
	 * Selection bar with the count, total and exchange button; it is visible only while at least
	 * one packet is ticked.
	 */
	LinearLayout order_coming_view;
	/**
	 * Holds the same Evaluate objects as vos, so the tick state on each object and its presence
	 * here describe the same selection.
	 */
	private ArrayList<Evaluate> selectedList = new ArrayList<Evaluate>();
	/**
	 * Comma-joined getCoach() values of the selected items. updateView rebuilds it and
	 * sendExchangeRequest sends it as "ids".
	 */
	String selectedIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myredpaper);

		initView();
		sendRequest();
	}

	@SuppressLint("NewApi")
	private void initView() {

		order_coming_view = (LinearLayout) findViewById(R.id.order_coming_view);
		// Hidden at start because nothing is selected yet.
		order_coming_view.setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_view)).setText("我的红包");
		
		myradpaper_money_top=(TextView) findViewById(R.id.myradpaper_money_top);
		myradpaper_count = (TextView) findViewById(R.id.myradpaper_count);
		myradpaper_money = (TextView) findViewById(R.id.myradpaper_money);
		myradpaper_exchange = (TextView) findViewById(R.id.myradpaper_exchange);
		myradpaper_exchange.setOnClickListener(this);
		
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		order_coming_view2 = (LinearLayout) findViewById(R.id.order_coming_view2);
		list_nodata_layout = (LinearLayout) findViewById(R.id.list_nodata_layout);

	}

	public void sendRequest() {
		MyRedpaperRequest request = new MyRedpaperRequest(this,
				4, this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		request.start("wsCoachPersonnal/getRedPacketRecordList", R.string.account_hint_text, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 4:
			if (data.getData() != null) {
				myEvaluate = (MyEvaluate) data.getData();
				
				if (myEvaluate != null) {
					Spanned s1 = null;
					// An empty avlevel is shown as 0 instead of a blank.
					if(Util.isEmpty(myEvaluate.getAvlevel())){
						s1 = Html.fromHtml("<big>"+0+"</big>");
					}else{
						s1 = Html.fromHtml("<big>"+myEvaluate.getAvlevel()+"</big>");
					}
					myradpaper_money_top.setText(s1);
				}
				
				vos.addAll(myEvaluate.getResults());
				
				// A new adapter over the shared vos is built for each response and stored in the
				// field that the row click handlers notify.
				adapter = new MyRedpaperAdapter(this, vos);
				listView.setAdapter(adapter);
			}
			if (vos.size() == 0) {
				MsgUtil.toast(this, "暂无数据");
				order_coming_view2.setVisibility(View.GONE);
				list_nodata_layout.setVisibility(View.VISIBLE);
			} else {
				order_coming_view2.setVisibility(View.VISIBLE);
				list_nodata_layout.setVisibility(View.GONE);
			}
			break;
			
			
		// Reply to the exchange request. Only code 200 opens the finish dialog; otherwise the
		// payload is shown as the error message.
		case TxRequest.COMMON_CODE:
			if (data.getCode() == 200) {
				showDialog();
			} else {
				MsgUtil.toast(ctx, (String)data.getData());
			} 
			
		default:
			break;
		}
	}

	/**
	 * Binds vos to rows with a tick image. Clicks change the activity's selectedList and call
	 * updateView, so this adapter has to be an inner class of the activity.
	 */
	class MyRedpaperAdapter extends BaseAdapter {
		private Context mContext;
		private List<Evaluate> list;
		private LayoutInflater mInflater;

		public MyRedpaperAdapter(Context context, List<Evaluate> vos) {
			this.mContext = context;
			list = vos;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
			// findViewById calls.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.adapter_item_my_redpaper, null);

				viewHolder.myredpaper_type = (TextView) convertView
						.findViewById(R.id.myredpaper_type);
				viewHolder.myredpaper_date = (TextView) convertView
						.findViewById(R.id.myredpaper_date);
				viewHolder.myredpaper_money = (TextView) convertView
						.findViewById(R.id.myredpaper_money);
				viewHolder.myredpaper_cb = (ImageView) convertView
						.findViewById(R.id.myredpaper_cb);

				convertView.setTag(viewHolder);
			}


			final Evaluate vo = list.get(position);
			
			// Empty values are cleared explicitly, because a recycled row would otherwise keep the
			// previous row's text.
			if(!Util.isEmpty(vo.getCreate_time())){
				viewHolder.myredpaper_date.setText(vo.getCreate_time());
			}else{
				viewHolder.myredpaper_date.setText("");
			}
			
			if(!Util.isEmpty(vo.getLevel())){
				viewHolder.myredpaper_money.setText(vo.getLevel());
			}else{
				viewHolder.myredpaper_money.setText("");
			}
			
			// A selected value of 0 means unticked; any other value shows the ticked image.
			if(vo.getSelected() == 0){
				viewHolder.myredpaper_cb.setImageResource(R.drawable.red_paper_nol);
			}else{
				viewHolder.myredpaper_cb.setImageResource(R.drawable.red_paper_selected);
			}
			

			
			// The listener is set again on every bind so that it captures the Evaluate at the
			// current position, not the one the recycled row showed earlier.
			viewHolder.myredpaper_cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Keeps the flag and selectedList in step: selecting adds the item, deselecting
					// removes that same item.
					if (vo.getSelected() == 0) {
						vo.setSelected(1);
						selectedList.add(vo);
					} else {
						vo.setSelected(0);
						selectedList.remove(vo);
					}
					updateView();
					// Redraws the rows so the changed tick image appears.
					adapter.notifyDataSetChanged();
				}
			});
			

			return convertView;
		}

		class ViewHolder {
			TextView myredpaper_type, myredpaper_date, myredpaper_money;
			ImageView myredpaper_cb;
		}
	}

	@Override
	public void onHttpError(int backCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myradpaper_exchange:
			sendExchangeRequest();
			break;
		default:
			break;
		}
	}
	private void sendExchangeRequest() {
		// COMMON_CODE sends the reply to the second branch of onHttpSuccess.
		TxRequest request = new TxRequest(ctx, TxRequest.COMMON_CODE, this);
		RequestParams p = new RequestParams();
		// Before any tick selectedIds is null; after every tick is cleared it is an empty string.
		p.put("ids", selectedIds);
		request.start("wsCoachPersonnal/exchangeRedPacketRecord", R.string.account_hint_text, p);
	}
	private void showDialog() {
		final MyDialog dialog = new MyDialog(this, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_coach_exchange_finish);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		// Tapping outside, pressing back or dismissing from code all reach this listener.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Cons.COACH_TX_FINISH = true;
				finish();
			}
		});
	}
	private void updateView(){
		if (selectedList.size() == 0) {
			order_coming_view.setVisibility(View.GONE);
		} else {
			order_coming_view.setVisibility(View.VISIBLE);
		}
		myradpaper_count.setText("已选"+selectedList.size()+"张");//红包张数
		// For example, ticked levels "5" and "10.5" with coach values a and b give a total of 15.5
		// and ids "a,b".
		double totalMoney=0;
		StringBuilder idsBuilder = new StringBuilder();
		for (int i = 0; i < selectedList.size(); i++) {

			// Items with an empty level are left out of both the sum and the ids, but they still
			// count in the "已选N张" text above.
			if(!Util.isEmpty(selectedList.get(i).getLevel())){
				totalMoney +=Double.parseDouble(selectedList.get(i).getLevel());
				
				// A comma goes after every item except the last index, so the ids come out
				// comma-separated.
				if (i != (selectedList.size() - 1)) {
					idsBuilder.append(selectedList.get(i).getCoach());
					idsBuilder.append(",");
				} else {
					idsBuilder.append(selectedList.get(i).getCoach());
				}
			}
		}
		selectedIds = idsBuilder.toString();
		// Concatenation uses Double.toString, so a total of 15 is shown as "15.0".
		myradpaper_money.setText(totalMoney+"");
	}
}
