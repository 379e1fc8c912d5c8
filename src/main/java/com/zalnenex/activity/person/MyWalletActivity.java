/*
 * Shows the coach's wallet totals. On creation it posts the cached user id to the myWallet
 * endpoint, and onHttpSuccess parses the JSON reply into three string fields and writes them into
 * the matching TextViews. Tapping a row starts another screen by implicit action and passes the
 * balance or score field as an extra, so a tap made before the reply arrives passes null. onResume
 * sends the request again only when the shared Cons.COACH_TX_FINISH flag is true.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.base.CommonRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements HttpCallback,
		View.OnClickListener {
	String remainMoney;
	String score;
	String redPacket;
	
	/**
	 * Pattern that always shows two decimals, e.g. "12.5" becomes "12.50" and "3" becomes "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		((TextView) findViewById(R.id.title_view)).setText("我的钱包");
		findViewById(R.id.mybalance_view_layout).setOnClickListener(this);
		findViewById(R.id.score_view_layout).setOnClickListener(this);
		findViewById(R.id.myredpaper_view_layout).setOnClickListener(this);
		sendRequest();
	}

	public void sendRequest(){
		CommonRequest request = new CommonRequest(MyWalletActivity.this, CommonRequest.COMMON_CODE,
				this);
		RequestParams p = new RequestParams();
		// The cached user id is sent under the coach_id key.
		p.put("coach_id", InfCache.init(MyWalletActivity.this).getUserId());
		request.start("wsCoachPersonnal/myWallet", R.string.account_hint_text,
				p);
	}
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case CommonRequest.COMMON_CODE:
			// Only COMMON_CODE replies are parsed, and the payload is cast to String, so any other
			// payload type would fail the cast.
			if (data.getData() != null) {
				JSONObject json;
				try {
					json = new JSONObject((String) data.getData());
					Log.e("TAG", "==2="+data.getData());
					// optString yields an empty string for a missing key instead of throwing, so a
					// partial reply still fills whatever fields it carries.
					remainMoney = json.optString("remainMoney");
					score = json.optString("score");
					redPacket = json.optString("redPacket");
					
					TextView mybalance_view = (TextView) findViewById(R.id.mybalance_view);
					TextView score_view = (TextView) findViewById(R.id.score_view);
					TextView myredpaper_view = (TextView) findViewById(R.id.myredpaper_view);
					// Only the balance is reformatted through df; score and red packet are shown
					// exactly as received.
					if(!Util.isEmpty(remainMoney))
						mybalance_view.setText(df.format(Double.valueOf(remainMoney)));
					if(!Util.isEmpty(score))
						score_view.setText(score);
					if(!Util.isEmpty(redPacket))
						myredpaper_view.setText(redPacket);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		
	}

	@Override
	public void onClick(View v) {
		// The intent starts with no action; each known row sets an implicit action string, and the
		// red-packet row adds no extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mybalance_view_layout:
			intent.setAction("com.zalnenex.activity.person.mybalanceactivity");
			intent.putExtra("remainMoney", remainMoney);
			break;
		case R.id.score_view_layout:
			intent.setAction("com.zalnenex.activity.person.mypointactivity");
			intent.putExtra("score", score);
			break;
		case R.id.myredpaper_view_layout:
			intent.setAction("com.zalnenex.activity.person.myredpaperactivity");
			break;
		}
		// An id not matched above leaves the action null, so nothing is started.
		if (intent.getAction() != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag before resending means one raised flag causes exactly one refresh.
		if (Cons.COACH_TX_FINISH) {
			Cons.COACH_TX_FINISH = false;

			sendRequest();
		}
	}

}
