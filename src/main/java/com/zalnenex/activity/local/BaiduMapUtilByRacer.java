/*
 * Static helpers around the Baidu map and location SDK: hiding map UI parts, one-shot location,
 * adding a marker, zooming, and reverse geocoding, which uses Android's Geocoder rather than a
 * Baidu search. Location and geocoding results come back through the two nested listener
 * interfaces. The geocoding callbacks are posted through a Handler on the main looper. Callers
 * receive coordinates and the province, city, district and street in a LocationBean.
 */
package com.zalnenex.activity.local;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zalnenex.activity.base.BigbangApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图和定位的常用操作
 */
public class BaiduMapUtilByRacer {

	/**
	 * 定位回调
	 */
	public interface LocateListener {
		void onLocating();

		void onLocateSucceed(LocationBean locationBean);

		/**
		 * This is called only when the SDK delivers a null location.
		 */
		void onLocateFiled();
	}

	/**
	 * 逆地理编码回调：位置和附近的地点
	 */
	public interface GeoCodePoiListener {
		/**
		 * The bean holds the queried coordinates and the first address's area names, and poiList
		 * holds one entry per returned address, the first one included.
		 */
		void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

		void onGetFailed();
	}

	/**
	 * 隐藏地图的 logo 和/或缩放按钮，并关闭旋转手势
	 */
	public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
		if (goneLogo) {
			for (int i = 0; i < mapView.getChildCount(); i++) {
				View child = mapView.getChildAt(i);
				// Every ImageView child of the map view is hidden, not only the logo.
				if (child instanceof ImageView) {
					child.setVisibility(View.GONE);
				}
			}
		}
		mapView.showZoomControls(!goneZoomControls);
		// Rotation is always disabled, whatever the two flags say.
		mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
	}

	/**
	 * 定位一次（百度坐标，带地址），结果在主线程回调
	 * @param time 定位的间隔毫秒数，拿到第一个结果就停止
	 */
	public static void locateByBaiduMap(Context context, int time, final LocateListener listener) {
		// A fresh client is made per call and never reused. Stopping it as the first step of the
		// callback makes the request one-shot even with a repeating scan span.
		final LocationClient client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's latitude/longitude system, the same system the Baidu map uses, so
		// results can be placed as markers directly.
		option.setCoorType("bd09ll");
		option.setScanSpan(time);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				// The client is already stopped, so a null listener simply ends the request.
				if (listener == null) {
					return;
				}
				if (location == null) {
					listener.onLocateFiled();
					return;
				}
				// Only the coordinates and the address parts are copied; other BDLocation data is
				// dropped.
				LocationBean bean = new LocationBean();
				bean.setLatitude(location.getLatitude());
				bean.setLongitude(location.getLongitude());
				bean.setProvince(location.getProvince());
				bean.setCity(location.getCity());
				bean.setDistrict(location.getDistrict());
				bean.setStreet(location.getStreet());
				listener.onLocateSucceed(bean);
			}
		});
		// onLocating fires before start, so it always comes before the success or failure
		// callback.
		if (listener != null) {
			listener.onLocating();
		}
		client.start();
	}

	/**
	 * 在地图上加一个图标
	 * @param zIndex 叠放次序
	 * @param isMoveTo 是否把地图移到这一点
	 */
	public static Marker showMarkerByResource(double lat, double lon, int iconRes, BaiduMap baiduMap, int zIndex,
			boolean isMoveTo) {
		LatLng point = new LatLng(lat, lon);
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(iconRes)).zIndex(zIndex);
		// addOverlay is declared to return an Overlay, and the cast holds because MarkerOptions
		// builds a Marker.
		Marker marker = (Marker) baiduMap.addOverlay(options);
		if (isMoveTo) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		return marker;
	}

	/**
	 * 逆地理编码：用系统的 Geocoder 在后台线程查这一点的地址，结果在主线程回调
	 */
	public static void getPoisByGeoCode(final double lat, final double lon, final GeoCodePoiListener listener) {
		// The Handler is bound to the main looper rather than the caller's thread, so the result
		// runnable runs on the UI thread whichever thread called.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					// Devices without a geocoding backend report false here, which leaves
					// addresses null and ends in onGetFailed.
					if (Geocoder.isPresent()) {
						// Asks for at most 5 addresses. The call blocks on the network, which is
						// why it runs on its own thread, and it uses the application context.
						addresses = new Geocoder(BigbangApplication.getInstance()).getFromLocation(lat, lon, 5);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed so the inner runnable can capture the result.
				final List<Address> found = addresses;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (found == null || found.isEmpty()) {
							// The listener is not null-checked on this path, so callers must pass
							// one.
							listener.onGetFailed();
							return;
						}
						Address first = found.get(0);
						LocationBean bean = new LocationBean();
						// The bean keeps the queried coordinates, not the address's own, while the
						// area names come from the first address.
						bean.setLatitude(lat);
						bean.setLongitude(lon);
						bean.setProvince(first.getAdminArea());
						bean.setCity(first.getLocality());
						bean.setDistrict(first.getSubLocality());
						bean.setStreet(first.getThoroughfare());
						List<PoiInfo> pois = new ArrayList<PoiInfo>();
						for (Address a : found) {
							PoiInfo poi = new PoiInfo();
							poi.name = a.getFeatureName();
							// Only the first address line becomes the POI address.
							poi.address = a.getAddressLine(0);
							poi.location = new LatLng(a.getLatitude(), a.getLongitude());
							pois.add(poi);
						}
						listener.onGetSucceed(bean, pois);
					}
				});
			}
		}).start();
	}

	/**
	 * 放大一级
	 */
	public static void zoomInMapView(MapView mapView) {
		mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomIn());
	}

	/**
	 * 缩小一级
	 */
	public static void zoomOutMapView(MapView mapView) {
		mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomOut());
	}
}
