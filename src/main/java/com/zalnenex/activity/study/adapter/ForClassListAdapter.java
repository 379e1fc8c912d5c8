/*
 * Builds each row of a list of booked lessons from SpecifySingleVO items, filling a recycled view
 * through a ViewHolder kept in the view's tag. Text fields treat the literal string "null" as
 * empty, and the distance label appears only when the item carries a coordinate string. The action
 * button is labelled by the order state. For state "4", its look depends on whether the start time
 * is more than one hour away. A tap re-checks that window at tap time before opening a class
 * screen chosen by the cached user type, and the phone icon dials the item's mobile number or
 * shows a toast when it is blank.
 */
package com.zalnenex.activity.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MapDistance;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 待上课 列表
 */
public class ForClassListAdapter extends BaseAdapter{
	
	private Context mContext ;
	private List<SpecifySingleVO> list ;
	private LayoutInflater mInflater ;
	/**
	 * Passed through unchanged as the "pageIndex" extra when a class screen is opened.
	 */
	private int time_type ;
	
	/**
	 * The list is stored by reference, so changes made to it elsewhere show up after
	 * notifyDataSetChanged.
	 */
	public ForClassListAdapter(Context mContext, List<SpecifySingleVO> list, int time_type) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.time_type = time_type ;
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
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A null convertView means no recycled row is available, so the layout is inflated and
		// each child looked up once; otherwise the holder saved in the tag is reused.
		ViewHolder viewHolder = null ;
		if(convertView != null){
			viewHolder = (ViewHolder) convertView.getTag() ;
		}else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.for_class_item_layout, null) ;
			viewHolder.head_view = (RoundedImageView) convertView.findViewById(R.id.head_view) ;
			viewHolder.name_view = (TextView) convertView.findViewById(R.id.name_view) ;
			viewHolder.category_view = (TextView) convertView.findViewById(R.id.category_view) ; 
			viewHolder.hour_view = (TextView) convertView.findViewById(R.id.hour_view) ; 
			viewHolder.Jk_type_view = (TextView) convertView.findViewById(R.id.Jk_type_view) ; 
			viewHolder.date_view = (TextView) convertView.findViewById(R.id.date_view) ; 
			
			viewHolder.h_view = (TextView) convertView.findViewById(R.id.h_view) ; 
			viewHolder.tainAddressView = (TextView) convertView.findViewById(R.id.train_address_view) ; 
			viewHolder.local_view = (TextView) convertView.findViewById(R.id.local_view) ; 
			viewHolder.jl_view = (TextView) convertView.findViewById(R.id.jl_view) ; 
			viewHolder.remark_view = (TextView) convertView.findViewById(R.id.remark_view) ; 
			viewHolder.class_view = (TextView) convertView.findViewById(R.id.class_view) ; 
			viewHolder.mobile_view = (ImageView) convertView.findViewById(R.id.mobile_view) ; 
			
			viewHolder.need_pick_up_view = (TextView) convertView.findViewById(R.id.need_pick_up_view) ; 
			
			convertView.setTag(viewHolder) ;
		}
		final SpecifySingleVO vo = list.get(position) ;
		ImageLoader.getInstance().displayImage(vo.getUser_picture(),viewHolder.head_view,ImgUtil.getOptions(R.drawable.person_default_logo));
		
		viewHolder.name_view.setText(vo.getStudent_name());
		
		// The getter must return a non-null string; only the literal text "null" is turned into an
		// empty field.
		viewHolder.tainAddressView.setText("训练场地："+(vo.getTraining_field().equals("null")?"":vo.getTraining_field()));
		
		viewHolder.local_view.setText( vo.getAddress().equals("null")?"":vo.getAddress() );
		
		if(StringUtils.isBlank(vo.getXy()) || vo.getXy().equals("null")){	//目前  所有数据只要有经纬度  就会显示距离
			viewHolder.jl_view.setVisibility(View.GONE);
		}else{
			String xy = vo.getXy();
			// The coordinate string loses its first and last characters and is split on commas, so
			// "(a,b)" gives ["a","b"]; element 1 is passed first and element 0 second, followed by
			// the cached longitude and latitude. A string without a comma leaves no element 1 and
			// throws.
			String[] xy_vo = xy.substring(1, xy.length()-1).split(",");
			
			InfCache cache = InfCache.init(mContext);
			String jl= MapDistance.getInstance().getLongDistance( Double.valueOf(xy_vo[1]),Double.valueOf(xy_vo[0]), Double.valueOf(cache.getLon()), Double.valueOf(cache.getLat()) ) ;
			viewHolder.jl_view.setVisibility(View.VISIBLE);
			viewHolder.jl_view.setText("距离我"+jl) ;
		}
		
		// Only user type "1" writes the subject label; category values 1 to 4 map to Chinese
		// numerals, and any other number leaves the suffix empty.
		String userType = InfCache.init(mContext).getUserType() ;
		if(userType.equals("1")){//展示科目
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
			viewHolder.category_view.setText("科目"+km);
		}
		
		if(!vo.getTotal_hours().equals("null")){
			// total_hours is in milliseconds, and integer division truncates: 5,400,000 ms shows
			// as 1小时. On "null" the view is emptied.
			long hm = Long.valueOf(vo.getTotal_hours())/1000/60/60 ;
			viewHolder.hour_view.setText(hm+"小时");
		}else{
			viewHolder.hour_view.setText("");
		}
		viewHolder.Jk_type_view.setText(vo.getCar_type());
		
		// start_time and end_time are epoch milliseconds; the range shows the full start date and
		// time but only the end clock time, in the form "yyyy-MM-dd HH:mm - HH:mm".
		Date d = new Date(Long.valueOf(vo.getStart_time())) ;
		Date d1 = new Date(Long.valueOf(vo.getEnd_time())) ;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm") ;
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm") ;
		viewHolder.date_view.setText( sdf.format(d) +" - "+sdf1.format(d1) );
		
		// order_hours is shown as given, unlike total_hours, which is converted from milliseconds.
		viewHolder.h_view.setText(vo.getOrder_hours()+"小时");
		
		
		viewHolder.remark_view.setText( vo.getRemark().equals("null")?"":vo.getRemark());
		
		// Only the exact value "1" shows the pick-up marker; any other value hides it.
		if(vo.getIs_pick().equals("1")){
			viewHolder.need_pick_up_view.setVisibility(View.VISIBLE);
		}else {
			viewHolder.need_pick_up_view.setVisibility(View.GONE);
		}
		
		if(vo.getState().equals("4")){
			viewHolder.class_view.setText("开始上课");
			Long now = new Date().getTime();
			// The button looks disabled when the start is more than one hour ahead: a start 90
			// minutes away gives 5,400,000 ms, above the 3,600,000 ms limit.
			if( ( Long.valueOf(vo.getStart_time())- Long.valueOf(now)) > 60*60*1000 && now <= Long.valueOf(vo.getStart_time()) ){
				viewHolder.class_view.setBackgroundResource(R.drawable.for_class_disable_btn);
				viewHolder.class_view.setClickable(false);
			}else {
				viewHolder.class_view.setBackgroundResource(R.drawable.for_class_btn_bg);
				viewHolder.class_view.setClickable(true);
			}
			
		}else if(vo.getState().equals("6")){
			viewHolder.class_view.setText("正在上课");
			viewHolder.class_view.setBackgroundResource(R.drawable.for_in_class_btn_bg);
		}
		 
		// The listener is reattached on each bind so that it captures this row's vo and position;
		// the tap checks the time window again because the row may stay on screen while time
		// passes.
		viewHolder.class_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Date dt = new Date();
				Long now = dt.getTime() ;
				
			// Passes when the start is at most one hour away or already past; otherwise the tap
			// does nothing.
			if( ( Long.valueOf(vo.getStart_time())- Long.valueOf(now)) <= 60*60*1000 || now > Long.valueOf(vo.getStart_time()) ){ //倒计时1小时内   或  已过上课时间
					
					Intent intent = new Intent() ;
					String userType = InfCache.init(mContext).getUserType() ;
					// Only user types "1" and "2" pick an action string for the implicit intent.
					if( userType.equals("1") ){
						intent.setAction("activity.coach.studybBeginclassactivity");
					}else if( userType.equals("2") ){
						intent.setAction("activity.coach.trainbeginclassactivity");
					}
					
					// The item travels as a Serializable, along with time_type under "pageIndex"
					// and the row position.
					Bundle bundle = new Bundle() ;	
					bundle.putSerializable("vo", vo);
					bundle.putInt("pageIndex", time_type);
					bundle.putInt("position", position);
					
					System.out.println("====1===pageIndex=======>>>"+time_type);
					System.out.println("====1===position=======>>>"+position);
					intent.putExtras(bundle) ;
					
					mContext.startActivity(intent) ;
				}
			}
		});
		 
		viewHolder.mobile_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A blank number shows a toast instead; ACTION_VIEW with a tel: URI opens the
				// dialer without placing the call.
				if(!StringUtils.isBlank(vo.getMobile_no())){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData( Uri.parse("tel:"+vo.getMobile_no())  );
					mContext.startActivity( intent );
				}else {
					MsgUtil.toast(mContext, "手机号码为空");
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Holds child views looked up once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder{
		private RoundedImageView head_view ;
		private TextView name_view ,  hour_view,  Jk_type_view,  date_view,  h_view,   local_view,jl_view,  remark_view,class_view,need_pick_up_view ;
		private TextView tainAddressView ;
		private TextView category_view;	//科目
		private ImageView mobile_view ;
	}
}
