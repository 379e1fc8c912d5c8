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
	private Car car ;
	private ImageView iv1,iv2,iv3,iv4;
	private TextView tv1,tv2,tv3,tv4;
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
		tv1 = (TextView)findViewById(R.id.car_detail1);
		tv2 = (TextView)findViewById(R.id.car_detail2);
		tv3 = (TextView)findViewById(R.id.car_detail3);
		tv4 = (TextView)findViewById(R.id.car_detail4);
		iv1 = (ImageView)findViewById(R.id.ivCar1);
		iv2 = (ImageView)findViewById(R.id.ivCar2);
		iv3 = (ImageView)findViewById(R.id.ivCar3);
		iv4 = (ImageView)findViewById(R.id.ivCar4);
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
		case 4:
			Gson gson = new Gson();
			CarDetailsVO vo = gson.fromJson((String)data.getData(), CarDetailsVO.class);
			if(vo!=null){
				tv1.setText("车牌号:  "+vo.getCar_num());	
				tv2.setText("品    牌:  "+vo.getBrand());
				String gear = vo.getGear();
				if("1".equals(gear)){
					gear="自动挡";
				}else if("2".equals(gear)){
					gear="手动挡";
				}
				tv3.setText("档    位:  "+gear);
				tv4.setText("车    龄:  "+vo.getCar_age()+"年");
				
				ImageLoader.getInstance().displayImage(vo.getFont_car_pic(), iv1,ImgUtil.getOptions(R.drawable.car5));
				ImageLoader.getInstance().displayImage(vo.getSide_car_pic(), iv2,ImgUtil.getOptions(R.drawable.car3));
				ImageLoader.getInstance().displayImage(vo.getDriver_door_pic(), iv3,ImgUtil.getOptions(R.drawable.car4));
				ImageLoader.getInstance().displayImage(vo.getCar_room_pic(), iv4,ImgUtil.getOptions(R.drawable.car2));
			}
			break;
		}	
	}
	@Override
	public void onHttpError(int backCode) {
		
	}

}
