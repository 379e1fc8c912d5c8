/*
 * Shows a list of orders and lets the user accept or reject orders that are in state "3". Accept
 * sends state 4 right away, while reject first opens a ConfirmDialog whose onSubmit callback sends
 * state 5. The shared fields id and result carry the order id and target state from the tap to
 * onHttpSuccess. That method writes the state into matching list items, posts a refresh event and
 * redraws the list. The two fields hold one pending change at a time, and a later tap overwrites
 * them.
 */
package com.zalnenex.activity.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.event.RecieveRefrshEvent;
import com.zalnenex.http.TargetOrderMadeRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MapDistance;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.ConfirmDialog;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpecifySingleListAdapter extends BaseAdapter implements HttpCallback,ConfirmDialog.ConfirmListener{
	
	private Context mContext ;
	private List<SpecifySingleVO> list ;
	private LayoutInflater mInflater ;
	/**
	 * Target state ("4" or "5") written into matching items when the server call succeeds.
	 */
	private String result ;
	/**
	 * Order id of the row last tapped; reject sets it on tap, and onSubmit reads it later.
	 */
	private String id ;
		
	public SpecifySingleListAdapter(Context mContext, List<SpecifySingleVO> list) {
		super();
		this.mContext = mContext;
		this.list = list;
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
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		if(convertView != null){
			viewHolder = (ViewHolder) convertView.getTag() ;
		}else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.specify_single_item_layout, null) ;
			viewHolder.head_view = (RoundedImageView) convertView.findViewById(R.id.head_view) ;
			viewHolder.name_view = (TextView) convertView.findViewById(R.id.name_view) ;
			viewHolder.hour_view = (TextView) convertView.findViewById(R.id.hour_view) ; 
			viewHolder.Jk_type_view = (TextView) convertView.findViewById(R.id.Jk_type_view) ; 
			viewHolder.date_view = (TextView) convertView.findViewById(R.id.date_view) ; 
			viewHolder.h_view = (TextView) convertView.findViewById(R.id.h_view) ; 
			viewHolder.remark_view = (TextView) convertView.findViewById(R.id.remark_view) ; 
			viewHolder.price_view = (TextView) convertView.findViewById(R.id.price_view) ; 
			viewHolder.local_view = (TextView) convertView.findViewById(R.id.local_view) ; 
			viewHolder.jl_view = (TextView) convertView.findViewById(R.id.jl_view) ; 
			viewHolder.refresh_view = (TextView) convertView.findViewById(R.id.refresh_view) ; 
			viewHolder.accepte_view = (TextView) convertView.findViewById(R.id.accepte_view) ; 
			viewHolder.status_view = (TextView) convertView.findViewById(R.id.status_view) ; 
			viewHolder.order_no_view = (TextView) convertView.findViewById(R.id.order_no_view) ; 
			viewHolder.kemu_view = (TextView) convertView.findViewById(R.id.kemu_view) ; 
			viewHolder.is_need_pick_layout = (TextView) convertView.findViewById(R.id.is_need_pick_layout) ; 
			convertView.setTag(viewHolder) ;
		}
		final SpecifySingleVO vo = list.get(position) ;
		ImageLoader.getInstance().displayImage(vo.getUser_picture(),viewHolder.head_view,ImgUtil.getOptions(R.drawable.person_default_logo));
		
		viewHolder.name_view.setText(vo.getStudent_name());
		
		if(!vo.getTotal_hours().equals("null")){
			long hm = Long.valueOf(vo.getTotal_hours())/1000/60/60 ;
			viewHolder.hour_view.setText(hm+"小时");
		}else{
			viewHolder.hour_view.setText("");
		}
		// The category is shown with a "C" prefix, so "2" appears as "C2"; the same value also
		// drives the subject label below.
		viewHolder.Jk_type_view.setText("C"+vo.getCategory());
		
		Date d = new Date(Long.valueOf(vo.getStart_time())) ;
		Date d1 = new Date(Long.valueOf(vo.getEnd_time())) ;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm") ;
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm") ;
		viewHolder.date_view.setText( sdf.format(d) +" - "+sdf1.format(d1) );
		
		viewHolder.h_view.setText(vo.getOrder_hours()+"个小时");
		// remark_view here holds the training field, not the remark.
		viewHolder.remark_view.setText( vo.getTraining_field().equals("null")?"":vo.getTraining_field()); 
		
		viewHolder.price_view.setText(vo.getOrder_money()+"元");
		viewHolder.local_view.setText( vo.getAddress().equals("null")?"":vo.getAddress() );
		
		String km ="";
		if(!StringUtils.isBlank(vo.getCategory())){
			switch (Integer.valueOf(vo.getCategory())) {
			case 1:
				km = "一"; break;
			case 2:
				km = "二"; break;
			case 3:
				km = "三"; break;
			case 4:
				km = "四"; break;
			default:
				break;
			}
		}
		viewHolder.kemu_view.setText("科目"+km);
		
		// Only state "3" shows the reject and accept buttons in place of the status text.
		if(vo.getState().equals("3")){
			viewHolder.status_view.setVisibility(View.GONE); 
			viewHolder.refresh_view.setVisibility(View.VISIBLE);
			viewHolder.accepte_view.setVisibility(View.VISIBLE);
		}else {
			viewHolder.status_view.setVisibility(View.VISIBLE); 
			viewHolder.refresh_view.setVisibility(View.GONE);
			viewHolder.accepte_view.setVisibility(View.GONE);
		}
		
		String status ="";
		// The state must parse as an integer or this throws NumberFormatException; values 1 to 7
		// map to labels (for example, "7" gives 已完成), and other numbers leave the label empty.
		switch (Integer.valueOf(vo.getState())) {
		case 1:
			status ="待支付";
			break;
		case 2:
			status ="已取消";
			break;
		case 3:
			status ="已支付" ;
			break;
		case 4:
			status ="已抢单" ;
			break;	
		case 5:
			status ="已拒绝" ;
			break;	
		case 6:
			status ="进行中" ;
			break;
		case 7:
			status ="已完成" ;
			break;	
		default:
			break;
		}
		viewHolder.status_view.setText("状态："+status);
		// order_no_view combines the id and the same status label on one line.
		viewHolder.order_no_view.setText("订单ID："+vo.getId()+"         "+"状态："+status);
		
		if(StringUtils.isBlank(vo.getXy()) || vo.getXy().equals("null")){	//目前  所有数据只要有经纬度  就会显示距离
			viewHolder.jl_view.setVisibility(View.GONE);
		}else{
			String xy = vo.getXy();
			String[] xy_vo = xy.substring(1, xy.length()-1).split(",");
			
			InfCache cache = InfCache.init(mContext);
			String jl= MapDistance.getInstance().getLongDistance( Double.valueOf(xy_vo[1]),Double.valueOf(xy_vo[0]), Double.valueOf(cache.getLon()), Double.valueOf(cache.getLat()) ) ;
			viewHolder.jl_view.setVisibility(View.VISIBLE);
			viewHolder.jl_view.setText("距离我"+jl) ;
		}
		
		if(vo.getIs_pick().equals("1")){
			viewHolder.is_need_pick_layout.setVisibility(View.VISIBLE);
		}else {
			viewHolder.is_need_pick_layout.setVisibility(View.GONE);
		}
		
		// Reject only records the id and opens a confirm dialog with this adapter as listener;
		// nothing is sent until onSubmit.
		viewHolder.refresh_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				id = vo.getId();
				ConfirmDialog dialog = new ConfirmDialog( mContext, SpecifySingleListAdapter.this, "您确定要拒绝吗?",0);
				dialog.show();
			}
		});
		
		viewHolder.accepte_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// result and id must be set before sendRequest, since onHttpSuccess reads both
				// fields.
				result = "4";
				id = vo.getId();
				sendRequest( vo.getId(), 4 );
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder{
		private RoundedImageView head_view ;
		private TextView name_view ,  hour_view,  Jk_type_view,  date_view,  h_view,  remark_view,  price_view, local_view,jl_view,refresh_view,accepte_view,status_view,order_no_view,kemu_view,is_need_pick_layout ; 
	}
	
	
	/**
	 * The parameter id shadows the field of the same name. The request sends coach_id from the
	 * cache, the target state and the order id to "wsCoach/targetOrderMade"; request code 1 and
	 * this adapter as callback route the reply to onHttpSuccess or onHttpError.
	 */
	private void sendRequest(String id , int state ){

		TargetOrderMadeRequest request = new TargetOrderMadeRequest( mContext, 1, this);
		RequestParams p = new RequestParams() ;
		p.put("coach_id", InfCache.init(mContext).getUserId() );
		p.put( "state", state );
		p.put( "id", id );
		
		request.start("wsCoach/targetOrderMade",  R.string.account_hint_text, p);
		
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		
		// The response data is cast to String and shown as a toast. Every item whose id equals the
		// stored id gets the new state, so duplicate ids are all updated.
		MsgUtil.toast(mContext,(String)data.getData());
		for(int i = 0; i < list.size() ; i++){
			if( list.get(i).getId().equals(id) ){
				list.get(i).setState(result);
			}
		}
		
		// Posts RecieveRefrshEvent(1) on the default EventBus so that subscribers can reload;
		// notifyDataSetChanged then rebinds the rows, and the changed state hides the buttons.
		EventBus.getDefault().post(new RecieveRefrshEvent(1));
		
		notifyDataSetChanged();
	}

	/**
	 * On failure nothing changes: the list keeps its old states and no event is posted.
	 */
	@Override
	public void onHttpError(int backCode) {
		
	}

	/**
	 * Called when the reject dialog is confirmed; it uses the id stored by the reject tap and
	 * sends state 5.
	 */
	@Override
	public void onSubmit(int backCode) {	//拒绝
		result = "5";
		sendRequest( id, 5 );
	}

	/**
	 * Cancelling the dialog sends nothing; the stored id stays until the next tap.
	 */
	@Override
	public void onCancel(int backCode) {
		
	}
}
