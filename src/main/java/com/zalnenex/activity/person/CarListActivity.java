/*
 * Lists the coach's practice cars. onResume calls sendRequest with the coach id from InfCache, and
 * onHttpSuccess parses the JSON array into Car objects and swaps in a fresh CarListAdapter.
 * Because the fetch runs on every resume, coming back from the add-car screen reloads the list.
 * Tapping a row passes its Car as the "bean" extra to the detail screen, and the right title text
 * opens the add screen.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.adapter.CarListAdapter;
import com.zalnenex.activity.person.bean.Car;
import com.zalnenex.http.MyGroundRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 车辆管理
 */
public class CarListActivity extends BaseActivity implements HttpCallback{
	private PullToRefreshListView listView;
	private LinearLayout order_coming_view,list_nodata_layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_list);
		initView();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.title_view)).setText("练习车辆");
		TextView rightTextView=(TextView)findViewById(R.id.right_text_view);
		rightTextView.setText("添加车辆");
		rightTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both screens are started by intent action strings, so the manifest must declare
				// these exact actions.
				startActivity(new Intent("com.zalnenex.activity.person.caraddctivity"));
			}
		});
		listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Pull-to-refresh is off, so the list reloads only through onResume. The request sends no
		// page number.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // getItemAtPosition returns the adapter's Car for the tapped row. It goes into
				 // the intent as an extra that CarDetailActivity reads back with
				 // getSerializableExtra.
				 Car car = (Car)parent.getItemAtPosition(position);
				 Intent intent = new Intent("com.zalnenex.activity.person.car_detailctivity");
				 intent.putExtra("bean", car);
				 startActivity(intent);
			 }
        });
		order_coming_view = (LinearLayout)findViewById(R.id.order_coming_view);
		list_nodata_layout = (LinearLayout)findViewById(R.id.list_nodata_layout);
	}
	
	public void sendRequest(){
		MyGroundRequest request = new MyGroundRequest(ctx, 4, this);
		RequestParams params = new RequestParams();
		params.put("coach_id", InfCache.init(ctx).getUserId());
		request.start("wsCoachPersonnal/getTrafficManagerList", R.string.account_hint_text,params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 4:
			Gson gson = new Gson();
			// The TypeToken keeps the ArrayList<Car> element type, so Gson builds Car objects
			// instead of maps.
			List<Car> list = gson.fromJson((String)data.getData(), new TypeToken<ArrayList<Car>>(){}.getType());
			// A null or empty result hides the list container and shows the no-data layout. The
			// previous adapter is not cleared in that branch.
			if(list!=null && list.size()>0){
				listView.setAdapter(new CarListAdapter(this, list));
				order_coming_view.setVisibility(View.VISIBLE);
				list_nodata_layout.setVisibility(View.GONE);
			}else{
				order_coming_view.setVisibility(View.GONE);
				list_nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		}	
	}
	@Override
	public void onHttpError(int backCode) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sendRequest();
	}

}
