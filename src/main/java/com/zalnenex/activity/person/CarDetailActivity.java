/*
 * Shows one practice car's details. The Car passed in the "bean" extra supplies the title and the
 * id. A request with back code 4 fetches the full record, and onHttpSuccess parses its JSON into a
 * CarDetailsVO and fills four text rows and four photos. initView must run before sendRequest,
 * because the request reads car's id.
 */
package com.zalnenex.activity.person;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.bean.Car;
import com.zalnenex.http.MyGroundRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CarDetailsVO;
import com.zalnenex.util.ImgUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 类描述: 车辆详情
 */
public class CarDetailActivity extends BaseActivity implements HttpCallback{
	/**
	 * The launching intent must carry a Car under "bean", since initView dereferences it at once
	 * for the title.
	 */
	private Car car ;
	private ImageView ivFont,ivSide,ivDrive,ivRoom;
	private TextView tvCarNo,tvCarBrand,tvCarGear,tvCarAge;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);
		initView();
		sendRequest();
	}
	
	
	private void initView(){
		car = (Car)getIntent().getSerializableExtra("bean");
		((TextView)findViewById(R.id.title_view)).setText(car.getCar_num());
		tvCarNo = (TextView)findViewById(R.id.car_detail1);
		tvCarBrand = (TextView)findViewById(R.id.car_detail2);
		tvCarGear = (TextView)findViewById(R.id.car_detail3);
		tvCarAge = (TextView)findViewById(R.id.car_detail4);
		ivFont = (ImageView)findViewById(R.id.ivCar1);
		ivSide = (ImageView)findViewById(R.id.ivCar2);
		ivDrive = (ImageView)findViewById(R.id.ivCar3);
		ivRoom = (ImageView)findViewById(R.id.ivCar4);
	}
	
	public void sendRequest(){
		MyGroundRequest request = new MyGroundRequest(ctx, 4, this);
		RequestParams params = new RequestParams();
		params.put("id", car.getId());
		request.start("wsCoachPersonnal/getTrafficManagerDetail", R.string.account_hint_text,params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		// 4 matches the back code passed to MyGroundRequest in sendRequest; any other code is
		// ignored.
		case 4:
			Gson gson = new Gson();
			CarDetailsVO vo = gson.fromJson((String)data.getData(), CarDetailsVO.class);
			if(vo!=null){
				tvCarNo.setText("车牌号:  "+vo.getCar_num());	
				tvCarBrand.setText("品    牌:  "+vo.getBrand());
				String gear = vo.getGear();
				// Gear codes: "1" shows as automatic and "2" as manual. Any other value is shown
				// as sent, so a null gear prints as "null".
				if("1".equals(gear)){
					gear="自动挡";
				}else if("2".equals(gear)){
					gear="手动挡";
				}
				tvCarGear.setText("档    位:  "+gear);
				tvCarAge.setText("车    龄:  "+vo.getCar_age()+"年");
				
				// Each photo URL loads into its own view with the drawable passed to
				// ImgUtil.getOptions. A null vo skips all eight views, which keep their layout
				// content.
				ImageLoader.getInstance().displayImage(vo.getFont_car_pic(), ivFont,ImgUtil.getOptions(R.drawable.car5));
				ImageLoader.getInstance().displayImage(vo.getSide_car_pic(), ivSide,ImgUtil.getOptions(R.drawable.car3));
				ImageLoader.getInstance().displayImage(vo.getDriver_door_pic(), ivDrive,ImgUtil.getOptions(R.drawable.car4));
				ImageLoader.getInstance().displayImage(vo.getCar_room_pic(), ivRoom,ImgUtil.getOptions(R.drawable.car2));
			}
			break;
		}	
	}
	@Override
	public void onHttpError(int backCode) {
		
	}

}
