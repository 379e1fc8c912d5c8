/*
 * Activity for booking a training field for the order code passed in the "code" extra, showing the
 * booked date and times from the "starttime" and "endtime" extras. onCreate starts a one-shot
 * locate, a field-list request and a LocationClient. The field list goes into vos, and the handler
 * then draws one map marker per parsable field and builds the list adapter. The first
 * LocationClient fix records latitude and longitude, rebuilds the adapter so distances use them,
 * centres the map and stops the client. Tapping a marker opens an info window and a bottom dialog,
 * and its order button (like each list row's button) sends an order request whose reply ends the
 * activity on code 200.
 */
package com.zalnenex.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.local.BaiduMapUtilByRacer;
import com.zalnenex.activity.local.LocationBean;
import com.zalnenex.activity.person.GroundDetailsActivity;
import com.zalnenex.activity.person.TxRequest;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.AppointPlaceRequest1;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MyGroundVO;
import com.zalnenex.http.response.PlaceVO;
import com.zalnenex.util.DateUtil;
import com.zalnenex.util.MapDistance;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.MyDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Both HTTP requests report to this one callback, and onHttpSuccess tells them apart by backCode.
 * Marker clicks and the map/list toggle button are also handled by this class.
 */
public class LocationActivity2 extends BaseActivity implements HttpCallback,
		View.OnClickListener, BaiduMap.OnMarkerClickListener {
	/**
	 * Holds the latest result of locate or reverseGeoCode, and is set to null in onDestroy.
	 */
	private LocationBean mLocationBean;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private ImageButton ibMLLocate;
	private TextView tvShowLocation;
	private Button btMapZoomIn, btMapZoomOut;
	/**
	 * The current-position marker drawn by locate. It is removed and replaced on each successful
	 * locate.
	 */
	private Marker mMarker = null;
	private InfoWindow mInfoWindow;
	private BitmapDescriptor mDescriptor;
	private LinearLayout llLocationTipMain, llMLMain, llMLMain2;
	TextView aplace_date, aplace_time_start, aplace_time_end;//预约日期，开始时间，结束时间
	private String starttime, endtime;
	private String s_order;
	private static Context mContext;

	// 实现滑动的ListView
	private PullToRefreshListView listView;
	private ImageView right_view;
	private List<PlaceVO> vos = new ArrayList<PlaceVO>();
	// 定位相关
	// LocationClient
	LocationClient mLocClient;
	// new 定位监听器
	public MyLocationListenner myListener = new MyLocationListenner();
	private AppointPlaceAdapter adapter;
	/**
	 * Index i matches vos index i. A slot stays null when that field's coordinate string has no
	 * comma. The array itself stays null until initOverlay runs, which locate uses to decide
	 * whether it may clear the whole map.
	 */
	private Marker[] markers;
	/**
	 * Only the first LocationClient fix is used to record coordinates and centre the map.
	 */
	boolean isFirstLoc = true;
	int state = 0;// 0地图状态 1列表状态
	/**
	 * Stays 0 until the first LocationClient fix. An adapter built before that fix measures
	 * distances from (0, 0), which is why the listener builds the adapter again.
	 */
	private double longitude;
	private double latitude;
	/**
	 * The zoom buttons set this to false, so the next finished map movement skips reverse
	 * geocoding and sets it back to true. Exactly one finish event is skipped per button press.
	 */
	private boolean isCanUpdateMap = true;

	/**
	 * Reverse geocodes the map centre whenever a pan or zoom ends, and writes the address into
	 * tvShowLocation.
	 */
	BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		/**
		 * 地图状态改变开始
		 * 
		 * @param status
		 *            当前地图状态
		 */
		public void onMapStatusChangeStart(MapStatus status) {

		}

		/**
		 * 地图状态变化中
		 * 
		 * @param status
		 *            当前地图状态
		 */
		public void onMapStatusChange(MapStatus status) {

		}

		/**
		 * 地图状态改变结束
		 * 
		 * @param status
		 *            当前地图状态
		 */
		public void onMapStatusChangeFinish(MapStatus status) {
			// For example, a drag that ends on (39.9, 116.4) shows that point's province, city,
			// district and street. The finish event that follows a zoom-button press only resets
			// the flag.
			if (isCanUpdateMap) {
				LatLng ptCenter = new LatLng(status.target.latitude,
						status.target.longitude);
				reverseGeoCode(ptCenter, true);
			} else {
				isCanUpdateMap = true;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_location_poi2);
		// Kept static so the locate and geocode callbacks can show toasts with it and pass it to
		// the map utility.
		mContext = LocationActivity2.this;
		// The same order code is sent as s_order in both the field-list request and the order
		// request.
		s_order = getIntent().getStringExtra("code");
		starttime = getIntent().getStringExtra("starttime");
		endtime = getIntent().getStringExtra("endtime");
		aplace_date = (TextView) findViewById(R.id.aplace_date);
		aplace_time_start = (TextView) findViewById(R.id.aplace_time_start);
		aplace_time_end = (TextView) findViewById(R.id.aplace_time_end);
		aplace_date.setText("预约：" + DateUtil.MS2strData(starttime, "yyyy年M月d日"));
		aplace_time_start.setText(DateUtil.MS2strData(starttime, "H:mm"));
		aplace_time_end.setText(DateUtil.MS2strData(endtime, "H:mm"));
		((TextView) findViewById(R.id.title_view)).setText("预定训练场");
		// 初始化view组件
		ibMLLocate = (ImageButton) findViewById(R.id.ibMLLocate);
		tvShowLocation = (TextView) findViewById(R.id.tvShowLocation);
		btMapZoomIn = (Button) findViewById(R.id.btMapZoomIn);
		btMapZoomOut = (Button) findViewById(R.id.btMapZoomOut);
		llMLMain = (LinearLayout) findViewById(R.id.ll_Map);
		llMLMain2 = (LinearLayout) findViewById(R.id.ll_list);
		// The map panel is shown first and the list panel is hidden, which matches state 0 and the
		// to_list icon set below.
		llMLMain.setVisibility(View.VISIBLE);
		llMLMain2.setVisibility(View.GONE);
		state = 0;
		llLocationTipMain = (LinearLayout) findViewById(R.id.llLocationTipMain);
		mMapView = (MapView) findViewById(R.id.mMapView);
		/**
		 * 关闭地图自带的缩放视图（将其隐藏），且关闭地图自带的旋转手势
		 */
		BaiduMapUtilByRacer.goneMapViewChild(mMapView, false, true);
		// 初始化地图管理者
		mBaiduMap = mMapView.getMap();
		// Both calls return before their results arrive. The locate result and the field list come
		// back later through callbacks.
		locate();
		requestData();
		// 设置地图缩放级别为14级
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		/* 允许定位显示 */
		// 设置定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 配置定位图层的显示方式
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		/* 地图状态监听 */
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix is requested every 1000 ms, but MyLocationListenner stops the client after the
		// first non-null location.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setOnMarkerClickListener(this);
		iniEvent();
		// 地图/列表切换按钮
		right_view = (ImageView) findViewById(R.id.right_view);
		right_view.setOnClickListener(this);
		right_view.setBackgroundResource(R.drawable.to_list);
		listView = (PullToRefreshListView) findViewById(R.id.appoint_place_pull_refresh_listView);
		// Pull-to-refresh is turned off, so the list only shows what the single field-list request
		// returned.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	/**
	 * A new adapter is built on each call. It shares the vos list and keeps the latitude and
	 * longitude current at call time.
	 */
	private void initAdapter() {
		adapter = new AppointPlaceAdapter(this, vos, latitude, longitude);
		listView.setAdapter(adapter);
	}

	/**
	 * 定位
	 */
	public void locate() {
		// The tip panel is shown again on each locate and hidden when a marker is tapped.
		llLocationTipMain.setVisibility(View.VISIBLE);
		BaiduMapUtilByRacer.locateByBaiduMap(mContext, 1000,
				new BaiduMapUtilByRacer.LocateListener() {

					@Override
					public void onLocating() {
					}

					@Override
					public void onLocateSucceed(LocationBean locationBean) {
						// map view 销毁后不再处理定位结果
						if (mMapView == null)
							return;
						// The whole map is cleared only before any marker exists, so that field
						// markers already drawn by initOverlay stay on the map.
						mLocationBean = locationBean;
						// The whole map is cleared only while there is neither a position marker
						// nor a site marker yet. After that, only the previous position marker is
						// removed.
						if (mMarker != null) {
							mMarker.remove();
						} else if (markers == null) {
							mBaiduMap.clear();
						}
						mMarker = BaiduMapUtilByRacer.showMarkerByResource(
								locationBean.getLatitude(),
								locationBean.getLongitude(), R.drawable.point,
								mBaiduMap, 0, true);
					}

					@Override
					public void onLocateFiled() {

					}
				});
	}

	/**
	 * 逆编码
	 * 
	 * @param ll
	 */
	public void reverseGeoCode(LatLng ll, final boolean isShowTextView) {
		// The result bean is cloned before it is kept. The address is shown only when
		// isShowTextView is true, and a failed lookup shows a toast.
		BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude, ll.longitude,
				new BaiduMapUtilByRacer.GeoCodePoiListener() {

					@Override
					public void onGetSucceed(LocationBean locationBean,
							List<PoiInfo> poiList) {
						mLocationBean = (LocationBean) locationBean.clone();
						if (isShowTextView) {
							tvShowLocation.setText(mLocationBean.getProvince()
									+ mLocationBean.getCity()
									+ mLocationBean.getDistrict()
									+ mLocationBean.getStreet());
						}
					}

					@Override
					public void onGetFailed() {
						Toast.makeText(mContext, "抱歉，未能找到结果",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Sets up the locate and zoom buttons. Both zoom buttons clear isCanUpdateMap before zooming,
	 * so the zoom does not trigger a reverse geocode.
	 */
	private void iniEvent() {

		ibMLLocate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locate();
			}
		});
		btMapZoomIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCanUpdateMap = false;
				BaiduMapUtilByRacer.zoomInMapView(mMapView);
			}
		});
		btMapZoomOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCanUpdateMap = false;
				BaiduMapUtilByRacer.zoomOutMapView(mMapView);
			}
		});
	}

	@Override
	protected void onPause() {
		/**
		 * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		 */
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		/**
		 * MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		 */
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// mMapView is set to null below, and the location listeners and the site handler check for
		// that, so fixes and sites arriving after destroy are ignored.
		mLocationBean = null;
		btMapZoomIn.setBackgroundResource(0);
		btMapZoomIn = null;
		btMapZoomOut.setBackgroundResource(0);
		btMapZoomOut = null;
		ibMLLocate.setImageBitmap(null);
		ibMLLocate.setImageResource(0);
		ibMLLocate = null;
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap = null;
		}
		if (mMapView != null) {
			mMapView.destroyDrawingCache();
			mMapView.onDestroy();
			mMapView = null;
		}
		if (mDescriptor != null) {
			mDescriptor.recycle();
		}
		// Stops the LocationClient, in case the destroy comes before its first fix.
		mLocClient.stop();
		mMarker = null;
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onHttpError(int backCode) {

	}

	/**
	 * The right_view button toggles between the map panel (state 0) and the list panel (state 1),
	 * and swaps its icon to show the other mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
			if (state == 0) {
				right_view.setBackgroundResource(R.drawable.to_map);
				llMLMain.setVisibility(View.GONE);
				llMLMain2.setVisibility(View.VISIBLE);
				state = 1;
			} else {
				right_view.setBackgroundResource(R.drawable.to_list);
				llMLMain2.setVisibility(View.GONE);
				llMLMain.setVisibility(View.VISIBLE);
				state = 0;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The reply comes back to onHttpSuccess with backCode PLACE.
	 */
	private void requestData() {
		AppointPlaceRequest1 request = new AppointPlaceRequest1(this, AppointPlaceRequest1.PLACE, this);
		RequestParams params = new RequestParams();
		params.put("s_order", s_order);
		Log.e("TAG", "==2=s_order=" + s_order);
		request.start("wsCoachTwo/trainingFieldList",
				R.string.action_settings, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case AppointPlaceRequest1.PLACE:
			// Only a non-empty list is appended to vos. An empty or missing list shows "no data",
			// and in that case no markers or adapter are built.
			if (data.getData() != null && ((List<PlaceVO>) data.getData()).size() > 0) {
				vos.addAll((List<PlaceVO>) data.getData());
				if (vos != null) {
					Log.e("初始化覆盖物", "初始化覆盖物的个数==" + vos.size());
					handler.sendEmptyMessage(0);
				}
			} else {
				MsgUtil.toast(this, "暂无数据");
			}
			break;
		// This is the reply to sendRequest. On code 200 the course list is flagged for reload and
		// the activity closes. Any other code shows the reply data as a toast.
		case TxRequest.COMMON_CODE:
			if (data.getCode() == 200) {
				MsgUtil.toast(this, "预约成功");
				Cons.COURSE_LIST_RELOAD=true;
				finish();
			} else {
				MsgUtil.toast(this, "" + data.getData());
			}
			break;
		default:
			break;
		}
	}
	// 初始化覆盖物
	Runnable overlayTask = new Runnable() {
		@Override
		public void run() {
			initOverlay(vos);
		}
	};

	// 数据到达后在新线程中添加覆盖物，并刷新列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// map view 销毁后不再添加覆盖物
			if (mMapView == null)
				return;

			new Thread(overlayTask).start();
			initAdapter();
		}
	};

	/**
	 * Parses each field's "x,y" string, with or without surrounding parentheses. For example,
	 * "(116.4,39.9)" splits into "(116.4" and "39.9)", and trimming gives x=116.4 and y=39.9. The
	 * smaller value becomes latitude, so the marker is placed at LatLng(39.9, 116.4). A part that
	 * is not a number makes parseDouble throw.
	 */
	private void initOverlay(List<PlaceVO> places) {
		// The array is sized to the whole list so that marker indices match vos indices even when
		// some fields are skipped.
		markers = new Marker[places.size()];
		for (int i = 0; i < places.size(); i++) {
			mDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_xunlianchang);
			if (places.get(i).getXy() != null
					&& places.get(i).getXy().contains(",")) {
				Log.e("TAG", "==2=覆盖物坐标=" + places.get(i).getXy());
				String[] parts = places.get(i).getXy().split(",");
				String xx = parts[0];
				String yy = parts[1];
				double x;
				double y;
				if (xx.contains("(")) {
					xx = xx.substring(1);
					x = Double.parseDouble(xx);
				} else {
					x = Double.parseDouble(xx);
				}
				if (yy.contains(")")) {
					yy = yy.substring(0, yy.length() - 1);
					y = Double.parseDouble(yy);
				} else {
					y = Double.parseDouble(yy);
				}
				// 较小的值作为纬度，较大的值作为经度
				LatLng latLng = new LatLng(Math.min(x, y), Math.max(x, y));
				Bundle bundle = new Bundle();
				// onMarkerClick reads this index to find the PlaceVO for a tapped marker.
				bundle.putInt("position", i);
				OverlayOptions overlayOptions = new MarkerOptions()
						.position(latLng).icon(mDescriptor).extraInfo(bundle);
				markers[i] = (Marker) mBaiduMap.addOverlay(overlayOptions);
				markers[i].setTitle(String.valueOf(i));
			}
		}
	}

	/**
	 * 覆盖物的单击事件
	 */
	public boolean onMarkerClick(Marker marker) {
		// The "position" extra put in by initOverlay maps the marker back to its vos entry. The
		// tip panel is then hidden in favour of an info window showing the field name.
		PlaceVO pvo = vos.get(marker.getExtraInfo().getInt("position"));
		TextView button = new TextView(getApplicationContext());
		button.setBackgroundResource(R.drawable.location_tips);
		button.setText(pvo.getField_name());
		button.setTextColor(getResources().getColor(R.color.color_5d5d5d));
		button.setTextSize(12);
		llLocationTipMain.setVisibility(View.GONE);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
			}
		};
		LatLng ll = marker.getPosition();
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button),
				ll, -100, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
		showDialog(pvo);
		// Returning true consumes the click after the info window and booking dialog are shown.
		return true;
	}

	/**
	 * Books field ft_id for this order. The reply arrives in onHttpSuccess with backCode
	 * TxRequest.COMMON_CODE.
	 */
	private void sendRequest(String ft_id) {
		TxRequest request = new TxRequest(mContext, TxRequest.COMMON_CODE, this);
		RequestParams params = new RequestParams();
		params.put("s_order", s_order);
		params.put("ft_id", ft_id);
		request.start("wsCoachTwo/orderTrainingField", R.string.account_hint_text,
				params);

	}

	/**
	 * Shows a cancelable dialog pinned to the bottom of the screen with the field name and park.
	 * The detail link opens GroundDetailsActivity with a MyGroundVO holding the field id and name,
	 * and the order button calls sendRequest.
	 */
	private void showDialog(final PlaceVO pvo) {
		final MyDialog dialog = new MyDialog(this, R.style.dialog_style);
		dialog.setContentView(R.layout.order_traningfiled_pop);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// The dialog width is set to the full display width before the window attributes are
		// applied.
		params.width = display.getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		TextView order_cahgndiName = (TextView) dialog
				.findViewById(R.id.order_cahgndiName);
		TextView order_cahgndi_detail = (TextView) dialog
				.findViewById(R.id.order_cahgndi_detail);
		TextView order_cahgndi_info = (TextView) dialog
				.findViewById(R.id.order_cahgndi_info);
		TextView order_traningfiled = (TextView) dialog
				.findViewById(R.id.order_traningfiled);
		order_cahgndiName.setText(pvo.getField_name());
		order_cahgndi_info.setText(pvo.getPark());
		order_cahgndi_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyGroundVO vo = new MyGroundVO();
				vo.setId(pvo.getFt_id());
				vo.setField_name(pvo.getField_name());
				startActivity(new Intent(ctx, GroundDetailsActivity.class)
						.putExtra("Detail", vo));

			}
		});
		order_traningfiled.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest(pvo.getFt_id());

			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});

	}

	/**
	 * List rows show each field's name, its distance from the coordinates given to the
	 * constructor, and an order button.
	 */
	class AppointPlaceAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<PlaceVO> list;
		private Context mContext;
		double latitude, longitude;

		public AppointPlaceAdapter(Context context, List<PlaceVO> vos,
				double latitude, double longitude) {
			this.mContext = context;
			this.list = vos;
			this.latitude = latitude;
			this.longitude = longitude;
			mInflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			if (list != null && list.size() > 0) {
				return list.size();
			} else
				return 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag, so its child views are not
			// looked up again.
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.adapter_item_appoint_place, null);
				viewHolder.appoint_place_place = (TextView) convertView
						.findViewById(R.id.item_appoint_place_place);
				viewHolder.appoint_place_least = (TextView) convertView
						.findViewById(R.id.item_appoint_place_least);
				viewHolder.appoint_place_yuyue = (TextView) convertView
						.findViewById(R.id.item_appoint_place_yuyue);

				convertView.setTag(viewHolder);
			}
			final PlaceVO vo = list.get(position);
			viewHolder.appoint_place_place.setText(vo.getField_name());
			viewHolder.appoint_place_least.setText(getDistanse(vo.getXy()));
			// The click listener is set again on every bind, so a recycled row always orders the
			// field it currently shows.
			viewHolder.appoint_place_yuyue
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							sendRequest(vo.getFt_id());

						}
					});
			return convertView;
		}

		// 获取距离当前位置的距离
		private String getDistanse(String xy) {
			String distance = "";
			// As in initOverlay, parentheses are dropped and the smaller value is taken as latitude,
			// the larger as longitude. A field that is not a number makes valueOf throw.
			if (!StringUtils.isEmpty(xy) && xy.contains(",")) {
				String[] xyArray = xy.replace("(", "").replace(")", "").split(",");
				double x = Double.valueOf(xyArray[0]);
				double y = Double.valueOf(xyArray[1]);
				// The larger value is passed as the field's longitude and the smaller as its
				// latitude, followed by the adapter's longitude and latitude. For example,
				// "116.4,39.9" gives getLongDistance(116.4, 39.9, longitude, latitude). A null,
				// empty or comma-free string leaves the distance blank.
				distance = MapDistance.getInstance().getLongDistance(
						Math.max(x, y), Math.min(x, y), longitude,
						latitude);
			}
			return distance;
		}

		class ViewHolder {
			TextView appoint_place_place;// 场地
			TextView appoint_place_least;// 距离
			TextView appoint_place_yuyue;// 预约
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * On the first fix this records the coordinates, rebuilds the adapter with them and
		 * animates the map to that point. For example, a fix at (39.9, 116.4) centres the map
		 * there and measures list distances from it.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			if (isFirstLoc) {
				isFirstLoc = false;
				// 百度坐标获取经纬度
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				initAdapter();
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(update);

			}
			if (location != null) {
				// Stops periodic updates after the first usable fix, so later fixes are never
				// delivered.
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
