/*
 * Lists orders as rows showing student details, booked time range, price, distance from the
 * coach's cached position and a state label. Only rows in state "3" show refuse and accept
 * buttons. Accept sends state 4 at once, while refuse first opens a ConfirmDialog whose onSubmit
 * sends state 5. The fields id and result carry the chosen order and its target state from the
 * click to onHttpSuccess. That method writes the state into matching rows, posts
 * RecieveRefrshEvent(1) and redraws the list. The fields hold one pending action, so a later click
 * replaces an earlier one.
 */
package com.zalnenex.activity.train.adapter;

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

public class TrainSpecifySingleListAdapter extends BaseAdapter implements HttpCallback,ConfirmDialog.ConfirmListener{

	private Context mContext;
	private List<SpecifySingleVO> list;
	private LayoutInflater mInflater;

	public TrainSpecifySingleListAdapter(Context context,List<SpecifySingleVO> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so the view lookups run only
		// when a row is first inflated.
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.train_specify_single_item_layout,null);
			
			holder.head_view = (RoundedImageView)convertView.findViewById(R.id.head_view);  //头像
			holder.name_view = (TextView)convertView.findViewById(R.id.name_view);  //昵称
			holder.hour_view = (TextView) convertView.findViewById(R.id.hour_view); //学时
			holder.Jk_type_view = (TextView) convertView.findViewById(R.id.Jk_type_view);  //驾考类型
			holder.date_view = (TextView) convertView.findViewById(R.id.date_view);  //日期
			holder.h_view = (TextView)convertView.findViewById(R.id.h_view);  //几个小时
			holder.remark_view = (TextView)convertView.findViewById(R.id.remark_view); //备注
			holder.price_view = (TextView)convertView.findViewById(R.id.price_view); //价格
			holder.local_view = (TextView) convertView.findViewById(R.id.local_view); //地点
			holder.jl_view = (TextView) convertView.findViewById(R.id.jl_view);  //距离
			holder.refresh_view = (TextView) convertView.findViewById(R.id.refresh_view); //拒绝
			holder.accepte_view = (TextView) convertView.findViewById(R.id.accepte_view); //接受
			holder.status_view = (TextView) convertView.findViewById(R.id.status_view);  //状态
			holder.order_no_view = (TextView) convertView.findViewById(R.id.order_no_view); //订单编号
			convertView.setTag(holder);
		}

		final SpecifySingleVO vo = list.get(position);
		
		ImageLoader.getInstance().displayImage(vo.getUser_picture(), holder.head_view, ImgUtil.getOptions(R.drawable.person_default_logo));
		holder.name_view.setText(vo.getStudent_name());
		
		// The literal string "null" marks a missing total. Otherwise the value is read as
		// milliseconds and cut to whole hours, e.g. 5400000 / 1000 / 60 / 60 = 1 (1.5 truncated).
		if(!vo.getTotal_hours().equals("null")){
			long hour = Long.valueOf(vo.getTotal_hours())/1000/60/60;
			holder.hour_view.setText(hour+"小时");
		}else{
			holder.hour_view.setText("");
		}
		
		holder.Jk_type_view.setText(vo.getCar_type());
		
		// Start and end are epoch milliseconds held as strings; Long.valueOf throws on anything
		// non-numeric.
		Date sDate = new Date(Long.valueOf(vo.getStart_time()));
		Date eDate = new Date(Long.valueOf(vo.getEnd_time()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdfe = new SimpleDateFormat("HH:mm");
		
		// The end shows only its clock time, giving "yyyy-MM-dd HH:mm - HH:mm".
		holder.date_view.setText(sdf.format(sDate) +" - "+ sdfe.format(eDate));
		holder.h_view.setText(vo.getOrder_hours()+"个小时");
		holder.remark_view.setText(vo.getRemark());
		holder.price_view.setText(vo.getOrder_money()+"元");
		holder.local_view.setText(vo.getAddress().equals("null") ? "":vo.getAddress());
		
		if (!StringUtils.isBlank(vo.getXy()) && !vo.getXy().equals("null")) {
			String xy = vo.getXy();
			// Drops the first and last characters and splits on the comma, e.g. "(30.5,114.3)"
			// becomes {"30.5","114.3"}. dz[1] is passed in the slot that takes the coach
			// longitude, and dz[0] in the slot that takes the latitude.
			xy = xy.substring(1, xy.length()-1);
			String[] dz = xy.split(",");
			InfCache cache = InfCache.init(mContext); //教练的经纬度
			String jl = MapDistance.getInstance().getLongDistance(
					Double.valueOf(dz[1]), Double.valueOf(dz[0]),
					Double.valueOf(cache.getLon()),
					Double.valueOf(cache.getLat()));
			
			holder.jl_view.setVisibility(View.VISIBLE);
			holder.jl_view.setText("距离我" + jl);
		} else {
			holder.jl_view.setVisibility(View.GONE);
		}
		
		System.out.println("-----vo.getState()----->>>>" + vo.getState());
		
		// Only state "3" is actionable; any other state shows the label in place of the buttons.
		if (vo.getState().equals("3")) {
			holder.status_view.setVisibility(View.GONE);
			holder.refresh_view.setVisibility(View.VISIBLE);
			holder.accepte_view.setVisibility(View.VISIBLE);
		} else {
			holder.status_view.setVisibility(View.VISIBLE);
			holder.refresh_view.setVisibility(View.GONE);
			holder.accepte_view.setVisibility(View.GONE);
		}
		
		String status = "";
		// States outside 1 to 7 leave the label empty, and a non-numeric state throws here.
		switch (Integer.valueOf(vo.getState())) {
		case 1:
			status = "待支付";
			break;
		case 2:
			status = "已取消";
			break;
		case 3:
			status = "已支付";
			break;
		case 4:
			status = "已抢单";
			break;
		case 5:
			status = "已拒绝";
			break;
		case 6:
			status = "进行中";
			break;
		case 7:
			status = "已完成";
			break;
		}
		holder.status_view.setText("状态：" + status);
		holder.order_no_view.setText("订单ID：" + vo.getId() + "         状态：" + status);
		holder.refresh_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the order id because the dialog's onSubmit receives only a back code.
				id = vo.getId();
				ConfirmDialog dialog = new ConfirmDialog(mContext,TrainSpecifySingleListAdapter.this,"您确定要拒绝吗?", 0);
				dialog.show();
			}
		});
		holder.accepte_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the target state first, so onHttpSuccess knows what to write into the
				// list.
				result = "4";
				id = vo.getId();
				sendRequest(vo.getId(), 4);
			}
		});
		
		return convertView;
	}
	
	private String id;
	private String result;
	
	private void sendRequest(String id,int state) {
		// Sends the coach id from InfCache, the new state and the order id, with this adapter as
		// the callback.
		TargetOrderMadeRequest targetOrderMadeRequest = new TargetOrderMadeRequest(mContext, 1,this);
		RequestParams params = new RequestParams();
		InfCache cache = InfCache.init(mContext);
		params.put("coach_id", cache.getUserId());
		params.put("state", state);
		params.put("id", id);
		targetOrderMadeRequest.start("wsCoach/targetOrderMade", R.string.account_hint_text, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// The response payload is cast to String and shown as a toast.
		MsgUtil.toast(mContext, (String)data.getData());
		for (int i = 0; i < list.size(); i++) {
			// Every row whose id matches gets the new state, so the redrawn row no longer shows
			// the buttons.
			if (list.get(i).getId().equals(id)) {
				list.get(i).setState(result);
			}
		}
		// TrainForClassPagerAdapter answers this event by clearing and reloading its three day
		// lists.
		EventBus.getDefault().post(new RecieveRefrshEvent(1));
		notifyDataSetChanged();
	}

	@Override
	public void onHttpError(int backCode) {
		
	}

	@Override
	public void onSubmit(int backCode) {
		// Confirmed refusal uses the id stored by the refuse click.
		result = "5";
		sendRequest(id, 5);
	}

	@Override
	public void onCancel(int backCode) {
		
	}

	/*****************************Holder信息***************************************/
	
	static class ViewHolder {
		/**
		 * Views of one row, found once at inflation and kept as the row's tag.
		 */
		RoundedImageView head_view;
		TextView name_view;
		TextView hour_view;
		TextView Jk_type_view;
		TextView date_view;
		TextView h_view;
		TextView remark_view;
		TextView price_view;
		TextView local_view;
		TextView jl_view;
		TextView refresh_view;
		TextView accepte_view;
		TextView status_view;
		TextView order_no_view;
	}
}
