/*
 * Shows one order from the host activity's intent extras and lets the coach accept it. The order
 * comes either from the intent when the view is built or later through an OrderEvent on the event
 * bus, and orderData draws whichever order vo holds. orderId keeps that order's id so an end event
 * can be matched to it. Tapping the accept view sends the order id with the coach's cached
 * identity. Either HTTP outcome hides the order and removes the extra so a rebuilt view does not
 * show it again. The fragment stays on the bus from onCreate to onDestroy.
 */
package com.zalnenex.activity.train.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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

public class TrainNearbyFragment extends BaseFragment implements View.OnClickListener,HttpCallback{

	/**
	 * Root of the inflated layout; orderData, the event handler and both HTTP callbacks find their
	 * views through it.
	 */
	private View view;
	/**
	 * Id of the order on screen, set by orderData and compared against end events in
	 * onEventMainThread.
	 */
	private String orderId = "";
	/**
	 * The order on screen, or null once it has been cleared. acceptOrderRequest reads its id, so
	 * the accept view only works while this is set.
	 */
	private OrderVO vo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registering here rather than in onCreateView keeps the fragment on the bus while its
    	// view is rebuilt, and onDestroy is the matching unregister.
    	registerEvent();
    }
    
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent and not attached; the return value becomes the fragment's
		// view.
		view = inflater.inflate(R.layout.fragment_train_nearby, null);
        view.findViewById(R.id.accept_view).setOnClickListener(this);
		// Runs after the click listener is set. An order found in the extras is drawn at once.
		getIntentData();
		return view;
	}

	private void getIntentData() {
		Bundle bundle = getActivity().getIntent().getExtras();
		System.out.println("======bundle======" + bundle);
		if (bundle != null) {
			// The key "orderVo" is the same one the end event and the HTTP callbacks remove, so a
			// cleared order is not read again here.
			vo = (OrderVO) bundle.getSerializable("orderVo");
			if (vo != null) {
				orderData();
			}
		}
	}

	public void initUI() {
	}
	
	@SuppressLint("SimpleDateFormat")
    private void orderData(){
		// Storing the id first lets a later end event compare against the order drawn now.
		orderId = vo.getId();
		ScrollView trainScrollView = (ScrollView) view.findViewById(R.id.train_scroll_view);
		//隐藏图片
		view.findViewById(R.id.order_coming_view).setVisibility(View.GONE);
        trainScrollView.setVisibility(View.VISIBLE);
		// Only orders of type "2" show the accept view; any other type hides it, so a reused view
		// never keeps a stale button.
		if (vo.getOrder_type().equals("2")) {
			 view.findViewById(R.id.accept_view).setVisibility(View.VISIBLE);
		} else {
			 view.findViewById(R.id.accept_view).setVisibility(View.GONE);
		}
		RoundedImageView headView = (RoundedImageView) view
				.findViewById(R.id.head_view);
		ImageLoader.getInstance().displayImage("", headView,
				ImgUtil.getOptions(R.drawable.person_default_logo));
		((TextView) view.findViewById(R.id.name_view)).setText(vo
				.getStudent_name());
        //总小时
		((TextView) view.findViewById(R.id.hour_view)).setText(
				vo.getTotal_hours() + "小时");
		((TextView) view.findViewById(R.id.Jk_type_view)).setText(vo
				.getCar_type());
		// Start and end are millisecond timestamps held as strings; Long.valueOf throws if either
		// is not a number. The start shows date and time, the end only hours and minutes.
		Date d = new Date(Long.valueOf(vo.getStart_time()));
		Date d1 = new Date(Long.valueOf(vo.getEnd_time()));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		((TextView) view.findViewById(R.id.date_view)).setText(sdf.format(d)
				+ " - " + sdf1.format(d1));
		// 小时数
		((TextView) view.findViewById(R.id.h_view)).setText(vo.getOrder_hours()
				+ "小时");
		((TextView) view.findViewById(R.id.remark_view))
				.setText((vo.getTraining_field()).equals("null") ? "无" : vo
						.getTraining_field());
		((TextView) view.findViewById(R.id.price_view)).setText(vo
				.getOrder_money() + "元");
		 ((TextView) view.findViewById(R.id.address_view)).setText((vo
				.getAddress()).equals("null") ? "无" : vo.getAddress());
		
		 // Both a blank value and the literal text "null" hide the distance line.
		 if (StringUtils.isBlank(vo.getXy()) || vo.getXy().equals("null")) {
			 view.findViewById(R.id.jl_view).setVisibility(View.GONE);
         } else {
			 String xy = vo.getXy();
			 // The first and last characters are dropped before splitting on the comma, so
			 // "(30.5,120.1)" gives ["30.5", "120.1"]. The order's second number is passed first,
			 // then its first, then the cached longitude and latitude.
			 String[] xyArray = xy.substring(1, xy.length() - 1).split(",");
			 InfCache cache = InfCache.init(getActivity());
			 String jl = MapDistance.getInstance().getLongDistance(Double.valueOf(xyArray[1]),Double.valueOf(xyArray[0]),Double.valueOf(cache.getLon()),Double.valueOf(cache.getLat()));
			 view.findViewById(R.id.jl_view).setVisibility(View.VISIBLE);
			 ((TextView) view.findViewById(R.id.jl_view)).setText("距离我"+jl);
         }
	}
	
	/**
	 * vo stays the order on screen until the event's order is shown in its place, so an event
	 * for an order this screen does not show leaves it as it is.
	 */
	public void onEventMainThread(OrderEvent event) {
        OrderVO order = event.getVo();
        System.out.println("==TrainNearbyFragment=OrderEvent=====onEventMainThread=======>>>>>>>>>>"+order);
        if (order != null && order.getOrder_type().equals("2")) {
        	// End state "2" for the order being shown clears the screen, and for any other order
        	// changes nothing. Removing the order from the intent extras stops getIntentData from
        	// reloading it when the view is rebuilt.
        	if (order.getEnd() != null && order.getEnd().equals("2")) {
        		if (order.getId().equals(orderId)) {
        			view.findViewById(R.id.train_scroll_view).setVisibility(View.GONE);
    				getActivity().getIntent().removeExtra("orderVo");    
    	        	vo = null;    			
        		}
			}else{
				// Any type "2" order that is not in end state "2" replaces the one on screen and
				// becomes the new orderId.
				vo = order;
	        	orderData();
			}
		}
	}
	 
	public void registerEvent() {
		EventBus.getDefault().register(this);
	}
	
	@Override
    public void onDestroy() {
	   super.onDestroy();
	   // Unregisters after super, and only if still registered, so a second call does nothing.
	   unRegisterEvent();
    }
	
	public void unRegisterEvent() {
		if (EventBus.getDefault().isRegistered(this)) {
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
	
	private void acceptOrderRequest(){
		// The back code is handed to the request with this fragment as callback, so the result
		// comes back to onHttpSuccess or onHttpError.
		AcceptOrderRequest request = new AcceptOrderRequest(getActivity(), AcceptOrderRequest.ACCEPT_ORDER_BACK_CODE, this);
        RequestParams p = new RequestParams();
        // The order id and the coach's id, real name and number from InfCache make up the whole
        // request.
        p.put("id", vo.getId());
        p.put("coach_id", InfCache.init(getActivity()).getUserId());
        p.put("coach_name", InfCache.init(getActivity()).getRealName());
        p.put("coach_no", InfCache.init(getActivity()).getCoachNo());
        request.start("wsCoach/acceptOrder", R.string.account_hint_text, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// The reply's data is read as a String code. Every reply hides the order; only a code
		// other than "0" also posts the two refresh events.
		String code = (String) data.getData();
		view.findViewById(R.id.train_scroll_view).setVisibility(View.GONE);
		getActivity().getIntent().removeExtra("orderVo");  		
        if(!code.equals("0")){
        	//刷新订单
    		EventBus.getDefault().post(new OrderPageRedirctEvent());
        	EventBus.getDefault().post(new CleanHomeOrderEvent());
        }
        vo = null;
	}

	@Override
	public void onHttpError(int backCode) {
		// Besides clearing the order as a success does, a failure shows commit_view.
		view.findViewById(R.id.train_scroll_view).setVisibility(View.GONE);
		 view.findViewById(R.id.commit_view).setVisibility(View.VISIBLE);
		 getActivity().getIntent().removeExtra("orderVo");  
		 vo = null;
	}
}
