/*
 * Shows the details of a single order and lets the coach accept it. The order comes either from
 * the hosting activity's intent extra "orderVo" or from OrderEvent posts on the EventBus.
 * orderData fills the detail views from vo, and orderId remembers which order is on screen.
 * Accepting sends the order id with the coach's cached id, name and number. The reply hides the
 * details, drops the intent extra and clears vo. The fragment subscribes in onCreateView and
 * unsubscribes in onDestroy.
 */
package com.zalnenex.activity.study.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.event.CleanHomeOrderEvent;
import com.zalnenex.event.OrderEvent;
import com.zalnenex.event.OrderPageRedirctEvent;
import com.zalnenex.http.AcceptOrderRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.OrderVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MapDistance;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述: 附近订单
 */

public class NearbyFragment extends BaseFragment implements View.OnClickListener,HttpCallback{
	
	private OrderVO vo;
	private View view;
	/**
	 * Starts empty, so no finished-order event matches until an order has been shown.
	 */
	private String orderId = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		registerEvent();
		view = inflater.inflate(R.layout.fragment_study_nearby, null);
		view.findViewById(R.id.accept_view).setOnClickListener(this);
		getIntentData();
		return view;
	}
	
	private void getIntentData() {
		// The extra sits on the activity's intent, not on the fragment's arguments, so it is read
		// again on each rebuild of this view until this class removes it.
		Bundle bundle = getActivity().getIntent().getExtras();
		System.out.println("======bundle======"+bundle);
		if(null != bundle) {
			vo = (OrderVO)bundle.getSerializable("orderVo");
			if(null != vo) {
				orderData();
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void orderData() {
		orderId = vo.getId();
		view.findViewById(R.id.order_coming_view).setVisibility(View.GONE);
		view.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
		//接单按钮只对类型 1 的订单显示
		if(vo.getOrder_type().equals("1")) {
			view.findViewById(R.id.accept_view).setVisibility(View.VISIBLE);
		}else {
			view.findViewById(R.id.accept_view).setVisibility(View.GONE);
		}
		
		//头像
		RoundedImageView roundedImg = (RoundedImageView) view.findViewById(R.id.head_view);
		ImageLoader.getInstance().displayImage("", roundedImg, ImgUtil.getOptions(R.drawable.person_default_logo));
		
		//姓名
		((TextView)view.findViewById(R.id.name_view)).setText(vo.getStudent_name());
		//时长
		((TextView)view.findViewById(R.id.hour_view)).setText(vo.getTotal_hours()+"小时");
		
		//车型
		((TextView)view.findViewById(R.id.Jk_type_view)).setText(vo.getCar_type());
		
		//时间
		Date d = new Date(Long.valueOf(vo.getStart_time()));
		// Start and end are read as epoch milliseconds. The end shows only hour and minute, so the
		// text reads as the start date and time, a dash, then the end time.
		Date dV = new Date(Long.valueOf(vo.getEnd_time()));
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormatV = new SimpleDateFormat("HH:mm");
		((TextView)view.findViewById(R.id.date_view)).setText(dateFormat.format(d)+" - "+dateFormatV.format(dV));
		
		//科目
		String km = "";
		// A category of "1" to "4" becomes the matching Chinese numeral. A blank value or any
		// other number leaves km empty, so the text is just 科目. A non-numeric category makes
		// Integer.valueOf throw.
		if(!StringUtils.isBlank(vo.getCategory())) {
			switch (Integer.valueOf(vo.getCategory())) {
			   case 1:
				   km = "一";
				   break;
			   case 2:
				   km = "二";
				   break;
			   case 3:
				   km = "三";
				   break;
			   case 4:
				   km = "四";
				   break;
			}
		}
		((TextView)view.findViewById(R.id.kemu_view)).setText("科目"+km);
		
		//时长、H
		((TextView)view.findViewById(R.id.h_view)).setText(vo.getOrder_hours()+"小时");
		//备注
		((TextView)view.findViewById(R.id.remark_view)).setText(vo.getTraining_field().equals("null")?"无":vo.getTraining_field());
		//金额
		((TextView)view.findViewById(R.id.price_view)).setText(vo.getOrder_money()+"元");
		//地址
		((TextView)view.findViewById(R.id.address_view)).setText(vo.getAddress().equals("null")?"无":vo.getAddress());
			
		//经纬度，计算距离
		if(!StringUtils.isBlank(vo.getXy()) && !vo.getXy().equals("null")) {
			String xy = vo.getXy();
			// The value is read as a bracketed pair: the first and last characters are dropped and
			// the rest is split on the comma, so "[30.5,114.3]" gives xys[0] "30.5" and xys[1]
			// "114.3". xys[1] fills the slot that takes cache.getLon() in the second pair, and
			// xys[0] the slot that takes cache.getLat().
			String[] xys = xy.substring(1, xy.length() - 1).split(",");
			InfCache cache = InfCache.init(getActivity());
			String jl_lon = MapDistance.getInstance().getLongDistance(Double.valueOf(xys[1]), Double.valueOf(xys[0]), Double.valueOf(cache.getLon()), Double.valueOf(cache.getLat()));
			view.findViewById(R.id.jl_view).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.jl_view)).setText("距离我"+jl_lon);
		}else {
			view.findViewById(R.id.jl_view).setVisibility(View.GONE);
		}
		
		
		//接送标识
		TextView pickView = (TextView) view.findViewById(R.id.pick_view);
		
        if(vo.getIs_pick().equals("1")) {
        	pickView.setVisibility(View.VISIBLE);
        }else {
        	pickView.setVisibility(View.GONE);
        }
		
	}
	
	public void initUI() {
	 
	}
	
	/**
	 * EventBus calls this on the main thread because of the method name, which lets it change
	 * views directly.
	 */
	public void onEventMainThread(OrderEvent orderEvent) {
		// vo stays the order on screen until the event's order is shown in its place.
		OrderVO order = orderEvent.getVo();
		System.out.println("==NearbyFragment=OrderEvent=====onEventMainThread=======>>>>>>>>>>"+order);
		if(null != order) {
			// Only type "1" orders are handled. A finished order matching orderId hides the
			// details, a finished order not shown changes nothing, and any other order replaces
			// the one shown.
			if(order.getOrder_type().equals("1")) {
				//当前显示的订单已结束，进行移除
				if(order.getEnd() != null && order.getEnd().equals("1")) {
					if(order.getId().equals(orderId)) {
						view.findViewById(R.id.scroll_view).setVisibility(View.GONE);
						// Removing the extra keeps getIntentData from showing this finished order
						// again when the view is rebuilt.
						getActivity().getIntent().removeExtra("orderVo");
						vo = null;
					}
				}else {
					// vo has to be set first, because orderData reads every field from it.
					vo = order;
				    orderData();
				}
			}
		}
	}
	
	public void registerEvent(){
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterEvent();
	}
	
	public void unRegisterEvent() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accept_view:
			acceptOrderRequest();
			break;

		default:
			break;
		}
	}
	
	private void acceptOrderRequest() {
		// The back code is not checked in onHttpSuccess, so every success is handled the same way.
		AcceptOrderRequest acceptRequest = new AcceptOrderRequest(getActivity(), AcceptOrderRequest.ACCEPT_ORDER_BACK_CODE, this);
		RequestParams p = new RequestParams();
		// vo must still hold the shown order here; only an HTTP reply or a finished-order event
		// clears it.
		p.put("id", vo.getId());//订单ID
        p.put("coach_id", InfCache.init(getActivity()).getUserId());
        p.put("coach_name", InfCache.init(getActivity()).getRealName()); 
        p.put("coach_no",InfCache.init(getActivity()).getCoachNo());
        acceptRequest.start("wsCoach/acceptOrder",R.string.account_hint_text, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// The reply data is cast to a String code. The details are hidden and the extra is removed
		// whatever the code is.
		String code = (String) data.getData();
		view.findViewById(R.id.scroll_view).setVisibility(View.GONE);
		getActivity().getIntent().removeExtra("orderVo");
		
		// Any code other than "0" posts OrderPageRedirctEvent, which makes ForClassPagerAdapter
		// empty and reload its three lists. It also posts CleanHomeOrderEvent to that event's
		// subscribers.
		if(!code.equals("0")) {
			EventBus.getDefault().post(new OrderPageRedirctEvent());
			EventBus.getDefault().post(new CleanHomeOrderEvent());
		}
		
		vo = null;
	}

	@Override
	public void onHttpError(int backCode) {
		view.findViewById(R.id.scroll_view).setVisibility(View.GONE);
		// On failure, commit_view is shown where the details were.
		view.findViewById(R.id.commit_view).setVisibility(View.VISIBLE);
		vo = null;
		getActivity().getIntent().removeExtra("orderVo");
	}

}
