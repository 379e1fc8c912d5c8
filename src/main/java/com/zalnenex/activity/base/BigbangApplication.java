/*
 * Sets up app-wide services when the process starts: speech, map and Juhe SDKs, the shared image
 * loader, and a single location request. The location listener takes the first non-null fix and
 * converts its coordinates with bd_encrypt. It stores the converted longitude, latitude and area
 * code in InfCache and the province and city names in DataCache, then stops location updates. The
 * instance created by the system is kept in a static field so other code can reach it through
 * getInstance.
 */
package com.zalnenex.activity.base;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.zalnenex.util.ExitAppUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.mapapi.SDKInitializer;
import com.zalnenex.activity.R;
import com.zalnenex.preference.DataCache;
import com.zalnenex.preference.InfCache;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.thinkland.sdk.android.JuheSDKInitializer;

import java.io.File;
import java.util.Date;

public class BigbangApplication extends Application{
	private LocationManagerProxy aMapManager;
	/**
	 * Assigned in onCreate, so getInstance returns null if it is called before the Application has
	 * been created.
	 */
	private static BigbangApplication application = null;
	@Override
	public void onCreate() {
		super.onCreate();
		application = BigbangApplication.this;
		// The speech utility takes its app id from a string resource, passed in the "appid=<id>"
		// form.
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		SDKInitializer.initialize(this);
		initImageLoader(getApplicationContext());
		// Registers mAMapLocationListener, which turns updates off again after the first usable
		// fix.
		startAmap();
		JuheSDKInitializer.initialize(getApplicationContext());
	}
	
	/**
	 * 暴露公共的application
	 */
	public static BigbangApplication getInstance() {
		return application;
	}
	/**
	 * The configuration sets a 50 MB disk cache under the app cache directory and a 10 MB memory
	 * cache. It uses five threads two steps below normal priority, and LIFO order so the most
	 * recently requested images load first. Connect and read timeouts are 10 s each. It must run
	 * before any ImageLoader.getInstance() use, which is why onCreate calls it.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		@SuppressWarnings("deprecation")
		TotalSizeLimitedDiscCache discCache = new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024);
		UsingFreqLimitedMemoryCache memoryCache = new UsingFreqLimitedMemoryCache(10 * 1024 * 1024);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .memoryCache(memoryCache) // 设置内存缓存大小
                .discCache(discCache) // 设置SD卡缓存目录和大小
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context, 10000, 10000))
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
	
	private void startAmap() {
		aMapManager = LocationManagerProxy.getInstance(this);
		// Uses the "lbs" provider, asking for updates no more often than every 2000 ms or every 10
		// m.
		aMapManager.requestLocationUpdates("lbs",
				2000, 10, mAMapLocationListener);
	}
	
	/**
	 * Removes the listener before destroying the manager. Nulling the field makes later calls skip
	 * the null check branch, so calling this twice does no harm.
	 */
	private void stopAmap(){
		if(aMapManager != null){
			aMapManager.removeUpdates(mAMapLocationListener);
			aMapManager.destory();
		}
		aMapManager = null;
	}
	
	
	/**
	 * Only the AMapLocation overload does any work, and only for a non-null fix. That fix is
	 * written to the caches, and then stopAmap ends further updates.
	 */
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener(){
	
		@Override
		public void onLocationChanged(Location location) {
		}
		
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			if (aLocation != null) {
				Double geoLat = aLocation.getLatitude();
				Double geoLng = aLocation.getLongitude();
				
				Log.e("TAG", "==2=longitude=" + geoLng + "=latitude=" + geoLat);
				InfCache cahce = InfCache.init(getApplicationContext());
				
				// bd_encrypt returns latitude at index 0 and longitude at index 1, so bd[1] is the
				// longitude stored below.
				Double[] bd = bd_encrypt(geoLat, geoLng);
				Log.e("TAG1", "==2=longitude=" + bd[1] + "=latitude=" + bd[0]);
				cahce.setLon(bd[1]);
				cahce.setLat(bd[0]);
				
				String cityCode = "";
				String desc = "";
				Bundle locBundle = aLocation.getExtras();
				// Without extras, cityCode and desc stay empty strings and the stored area code is
				// left unchanged.
				if (locBundle != null) {
					cityCode = locBundle.getString("citycode");
					desc = locBundle.getString("desc");
					cahce.setAreaCode(cityCode);
				}
				String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
						+ "\n精    度    :" + aLocation.getAccuracy() + "米"
						+ "\n定位方式:" + aLocation.getProvider() + "\n定位时间:"
						+ new Date(aLocation.getTime()).toLocaleString() + "\n城市编码:"
						+ cityCode + "\n位置描述:" + desc + "\n省:"
						+ aLocation.getProvince() + "\n市:" + aLocation.getCity()
						+ "\n区(县):" + aLocation.getDistrict() + "\n区域编码:"
						+ aLocation.getAdCode());
				System.out.println("=================高德定位\n"+str);
				// Stored as "province##city", for example "P##C". The city alone goes into the
				// second field.
				DataCache.init(getApplicationContext()).setCityName(aLocation.getProvince() + "##" +aLocation.getCity());
				DataCache.init(getApplicationContext()).setCityName2(aLocation.getCity());
				//关闭定位服务
				stopAmap();
			}
		}
	
		@Override
		public void onProviderDisabled(String provider) {
	
		}
	
		@Override
		public void onProviderEnabled(String provider) {
	
		}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
	
		}
	};

	/**
	 * 高德经纬度转百度经纬度
	 */
	private Double[] bd_encrypt(double gg_lat, double gg_lon) {
		// Converts the point to a radius z and an angle theta. Each gets a small sine or cosine
		// term scaled by x_pi, which is pi*3000/180. The point is then converted back to x/y with
		// offsets of 0.0065 in longitude and 0.006 in latitude. Example: input (0, 0) gives z = 0
		// and theta = 0.000003, so the result is lat 0.006, lon 0.0065.
		double x = gg_lon, y = gg_lat;
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new Double[] { bd_lat, bd_lon };
	}
	
	/**
	 * 退出App
	 */
	public void exitApp(boolean quitService) {
		ExitAppUtils.getInstance().exit();
	}
}
