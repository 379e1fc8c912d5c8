/*
 * Shows a list of cars, one row each with a picture, plate number, gear and age, and lets a car be
 * deleted on the server after a confirm dialog. Tapping a row's delete icon opens the dialog.
 * Confirming stores the row position in deleteNo and sends a request whose callback is this
 * adapter. When the request succeeds, onHttpSuccess removes the entry at deleteNo from the list
 * and refreshes the view. onHttpError leaves the list unchanged.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.Car;
import com.zalnenex.http.ModifyMyInfoRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.view.MyDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarListAdapter extends BaseAdapter implements HttpCallback{

	private Context mContext;
	private List<Car> list;
	/**
	 * Position of the most recently confirmed delete. It is set just before the request starts and
	 * read by onHttpSuccess, so it must still match the deleted car's row when the reply arrives.
	 */
	private int deleteNo;
	
	public CarListAdapter(Context mContext, List<Car> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null != convertView){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_mycar, null);
			holder.ivCar = (ImageView) convertView.findViewById(R.id.ivCar);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			holder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
			holder.tvCarGear = (TextView) convertView.findViewById(R.id.tvCarGear);
			holder.tvCarAge = (TextView) convertView.findViewById(R.id.tvCarAge);
			convertView.setTag(holder);
		}
		Car vo = list.get(position);
		ImageLoader.getInstance().displayImage(
				vo.getFont_car_pic(), holder.ivCar,
				ImgUtil.getOptions(R.drawable.car1));
		holder.tvCarNo.setText("车牌号:  "+vo.getCar_num());
		
		String gear = vo.getGear();
		// Gear codes map to labels: "1" gives 自动挡 (automatic) and "2" gives 手动挡 (manual). Any
		// other value is shown as it came, and null prints as the text null through the string
		// concatenation.
		if("1".equals(gear)){
			gear = "自动挡";
		}else if("2".equals(gear)){
			gear = "手动挡";
		}
		holder.tvCarGear.setText("档    位:  "+gear);
		holder.tvCarAge.setText("车    龄:  "+vo.getCar_age()+"年");
		
		// A new listener is set on every bind, so a recycled row's delete icon acts on the
		// position the row now shows.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(position);
			}
		});
		
		return convertView;
	}
	
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// Removes by the index saved at confirm time. The list is the one passed to the
		// constructor, so the caller's list shrinks too.
		list.remove(deleteNo);
		notifyDataSetChanged();
	}

	@Override
	public void onHttpError(int backCode) {
	}
	
	static class ViewHolder{
		ImageView ivCar,ivDelete;
		TextView tvCarNo,tvCarGear,tvCarAge;
	}
	
	@SuppressWarnings("deprecation")
	private void showDeleteDialog(final int position) {
		final MyDialog dialog = new MyDialog(mContext,
				R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_order_detail_end_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		TextView tv = (TextView) dialog.findViewById(R.id.dialog_warn);
		tv.setText("确认删除？");
		
		TextView layout_btn_yes = (TextView) dialog.findViewById(R.id.layout_btn_yes);
		TextView layout_btn_cancel = (TextView) dialog.findViewById(R.id.layout_btn_cancel);
		layout_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout_btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteNo = position;
				// The adapter itself is passed as the callback, which routes this request's reply
				// to onHttpSuccess or onHttpError.
				ModifyMyInfoRequest request = new ModifyMyInfoRequest(mContext, ModifyMyInfoRequest.MODIFY_SUCCESS, CarListAdapter.this);
				RequestParams p = new RequestParams();
				// The id is read when yes is tapped, so it belongs to whichever car is at that
				// position at that moment.
				p.put("id", list.get(position).getId());
				request.start("wsCoachPersonnal/deleteTrafficManager", R.string.share_count_limit, p);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	
}
