/*
 * Binds a list of PersonStudyCarVO orders to rows of adapter_item_person_study_car for a ListView.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. It then fills every
 * label from the order's string fields, parsing category, state, hour total and timestamps on each
 * bind. The type given at construction hides the subject label when it is 1. The list is held, not
 * copied, so the owner appends to it and calls notifyDataSetChanged to show new rows.
 */
package com.zalnenex.activity.person.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.PersonStudyCarVO;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonStudyCarListAdapter extends BaseAdapter {

	 private LayoutInflater mInflater;
	 private List<PersonStudyCarVO> list;
	 private Context mContext;
	 private int type;
	 /**
	  * type is only ever compared with 1; any other value leaves the subject label shown.
	  */
	 public PersonStudyCarListAdapter(Context context,List<PersonStudyCarVO> vos,int type){
		 this.mContext = context;
		 list = vos;
		 mInflater = LayoutInflater.from(mContext);
		 this.type= type;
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
		ViewHolder viewHolder;
		// A recycled row already carries its holder in the tag set below, so the findViewById
		// lookups run once per inflated row, not once per bind.
		if(convertView!=null){
			viewHolder = (ViewHolder) convertView.getTag(); 
		}else{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_item_person_study_car, null);
			viewHolder.head_view=(RoundedImageView) convertView.findViewById(R.id.head_view);
			viewHolder.username_view=(TextView) convertView.findViewById(R.id.username_view);
			viewHolder.money_view=(TextView) convertView.findViewById(R.id.money_view);
			viewHolder.kemu_view=(TextView) convertView.findViewById(R.id.kemu_view);
			viewHolder.pingtai_hour_view=(TextView) convertView.findViewById(R.id.pingtai_hour_view);
			viewHolder.car_type_view=(TextView) convertView.findViewById(R.id.car_type_view);
			viewHolder.study_car_date_view=(TextView) convertView.findViewById(R.id.study_car_date_view);
			viewHolder.hour_view=(TextView) convertView.findViewById(R.id.hour_view);
			viewHolder.remark_view=(TextView) convertView.findViewById(R.id.remark_view);
			viewHolder.need_pick_up_view=(TextView) convertView.findViewById(R.id.need_pick_up_view);
			viewHolder.status_view=(TextView) convertView.findViewById(R.id.status_view);
			viewHolder.mobile_view = (ImageView) convertView.findViewById(R.id.mobile_view);
			convertView.setTag(viewHolder);
		}
		// Final so the click listener below captures this row's order.
		final PersonStudyCarVO vo = list.get(position);
		ImageLoader.getInstance().displayImage(vo.getUser_picture(),
				 viewHolder.head_view, ImgUtil.getOptions(R.drawable.person_default_logo2));
		viewHolder.username_view.setText(vo.getStudent_name());
		String km = "";
		
		// category must be blank or a decimal integer; 1 to 4 pick a Chinese numeral, and any
		// other number leaves km empty so the label shows only its prefix.
		if(!StringUtils.isBlank(vo.getCategory())){
			switch(Integer.valueOf(vo.getCategory())){
				case 1: km = "一";
					break;
				case 2: km = "二";
					break;
				case 3: km = "三";
					break;
				case 4: km = "四";
					break;
			}
		}
		viewHolder.kemu_view.setText("科目"+km);
		
		// total_hours is read as milliseconds and floored to whole hours by integer division:
		// 5400000 gives 5400 s, then 90 min, then 1 hour. The literal text "null" shows as 0
		// hours.
		if(!vo.getTotal_hours().equals("null")){
			long hm = Long.valueOf(vo.getTotal_hours()) /1000/60/60;
			viewHolder.pingtai_hour_view.setText("平台学时：" + hm + "小时");
		}else{
			viewHolder.pingtai_hour_view.setText("平台学时：0小时");
		}
		
		viewHolder.car_type_view.setText("驾考类型："+vo.getCar_type());
		
		// LearnDriveFragment passes 1 and CoachFragment passes 2, so only the coach list shows the
		// subject.
		if(type == 1){
			viewHolder.kemu_view.setVisibility(View.GONE);
			 
		}else{
			viewHolder.kemu_view.setVisibility(View.VISIBLE);
			viewHolder.kemu_view = (TextView) convertView.findViewById(R.id.kemu_view);
		}
		
		// start_time and end_time are epoch milliseconds held as strings; the start prints with
		// its date and the end as time only, so a span crossing midnight shows no second date.
		Date d = new Date(Long.valueOf(vo.getStart_time()));
		Date d1 = new Date(Long.valueOf(vo.getEnd_time()));
		// Both formatters use the device's default locale and time zone, and are built anew on
		// each bind.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		viewHolder.study_car_date_view.setText(sdf.format(d)+" - "+sdf1.format(d1));
		viewHolder.hour_view.setText(vo.getOrder_hours()+"个小时");
		// As with total_hours, a remark holding the text "null" is shown empty.
		viewHolder.remark_view.setText(vo.getRemark().equals("null") ? "" : vo.getRemark());
		//1如果需要接送显示 ，0 反之
		if("1".equals(vo.getIs_pick()))
			viewHolder.need_pick_up_view.setVisibility(View.VISIBLE);
		else
			viewHolder.need_pick_up_view.setVisibility(View.GONE);
		// state must be a decimal integer; codes 1 to 11 map to status labels and any other code
		// leaves the status blank.
		int status = Integer.valueOf(vo.getState());
		String statusStr = "";
		switch (status) {
		case 1:
			statusStr = "待支付";
			break;
		case 2:
			statusStr = "退单申请中";
			break;
		case 3:
			statusStr = "已支付";
			break;
		case 4:
			statusStr = "已抢单";
			break;
		case 5:
			statusStr = "已拒绝";
			break;
		case 6:
			statusStr = "进行中";
			break;
		case 7:
			statusStr = "已完成";
			break;
		case 8:
			statusStr = "已退单完成";
			break;
		case 9:
			statusStr = "退单已拒绝";
			break;
		case 10:
			statusStr = "待确认(学员)";
			break;
		case 11:
			statusStr = "待评价";
			break;
		}
		viewHolder.status_view.setText(statusStr);
		viewHolder.money_view.setText(vo.getOrder_money()+"元");
		// The listener is replaced on every bind so a recycled row dials the current order's
		// number rather than the one it showed before; a blank number only raises a toast.
		viewHolder.mobile_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isBlank(vo.getMobile_no())) {
					// ACTION_VIEW with a tel: URI opens the dialer with the number filled in
					// instead of placing the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("tel:" + vo.getMobile_no()));
					mContext.startActivity(intent);
				} else {
					MsgUtil.toast(mContext, "手机号码为空");
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches each row's child views so binding skips the findViewById lookups.
	 */
	static class ViewHolder{
		RoundedImageView head_view;
		TextView username_view;
		TextView money_view;
		TextView kemu_view;
		TextView pingtai_hour_view;
		TextView car_type_view;
		TextView study_car_date_view;
		TextView hour_view;
		TextView remark_view;
		TextView need_pick_up_view;
		TextView status_view;
		ImageView mobile_view;
	}
}
