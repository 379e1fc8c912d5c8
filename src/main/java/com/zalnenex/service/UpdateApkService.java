/*
 * Downloads an update APK while showing an ongoing progress notification, then offers the file for
 * install. onCreate posts the notification, and onStartCommand reads the UpgradeVO extra, builds
 * the file name and starts a worker thread. The worker streams the URL into COACH/apk under the SD
 * card path and reports through mHandler: what 1 carries a percentage, 0 means the download
 * finished and calls installApk, and 2 means an IO failure. Cons.isDownload is the shared flag
 * that tells other code whether a download is running.
 */
package com.zalnenex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.zalnenex.activity.R;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.response.UpgradeVO;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 更新apk的service
 * 
 */
public class UpdateApkService extends Service{

	private Context ctx  = this;
	/**
	 * Posting, updating and cancelling all use this id, so every update replaces the same
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 101;//用于显示通知栏的id
	
	private Notification notification;
	private NotificationManager notificationManager;
	
	/**
	 * Stop flag for the worker loop; only the worker sets it, when the stream ends.
	 */
	private boolean canceled;

	private int progress;

	private Thread downLoadThread;
	private String fileName;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Runs on the main thread, so installApk starts the installer activity from there.
				Cons.isDownload=false;//下载完成
				notificationManager.cancel(NOTIFICATION_ID);
				installApk();//安装下载好的apk
			
				break;
			case 1:
				int rate = msg.arg1;
				Cons.isDownload = true;
				// Below 100 the bar and text are updated; at 100 the notification becomes
				// auto-cancel and the service stops itself, while message 0 from the end of the
				// stream cancels the notification and installs.
				if (rate < 100) {
					RemoteViews contentview = notification.contentView;
					contentview.setTextViewText(R.id.process_txt, rate + "%");
					contentview.setProgressBar(R.id.upgrade_progress_view, 100, rate, false);
				} else {
					// 下载完毕后变换通知形式
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					stopSelf();// 停掉服务自身
				}
				notificationManager.notify(NOTIFICATION_ID, notification);
				break;
			case 2:
				Cons.isDownload=false;//下载失败
			notificationManager.cancel(NOTIFICATION_ID);
				MsgUtil.toast(ctx, "下载失败");
				stopSelf();
				break;
			default:
				break;
			}
		};
	};
	private UpgradeVO version;
	
	/**
	 * Last percentage sent to the handler; the +1 threshold sends at most one message per
	 * percentage point, for about 100 messages in a whole download.
	 */
	private int lastRate=0;

	@Override
	public void onCreate() {
		Log.e("Fly", "======2=onCreate=");
		
		
		showOrUpdateNotification();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    /**
     * 更新UI控件
     */
    private void showOrUpdateNotification(){
    	notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.notify_logoss; // 通知图标
		CharSequence tickerText = "更新快马教练端"; // 状态栏显示的通知文本提示
		long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
		notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_version);
		notificationManager.notify(NOTIFICATION_ID, notification);
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Fly", "======2=onStartCommand=");
		// The intent must carry a "version" extra; START_REDELIVER_INTENT below makes a restart
		// deliver this same intent again.
		version  = (UpgradeVO)intent.getSerializableExtra("version");
		if(!TextUtils.isEmpty(version.getDownSizeStr()))
			notification.contentView.setTextViewText(R.id.size_view, version.getDownSizeStr());//* 更改notification的文件大小
		
		// With version name 2.1 the file is the app_name string followed by _2.1.apk; installApk
		// rebuilds the same path from fileName, so the two must stay in step.
		fileName = ctx.getResources().getString(R.string.app_name)+"_"+version.getVersionName()+".apk";
		startDownload();
		// 被系统杀掉后重启时重新送来原来的intent，版本信息不会为空
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the flag whenever the service stops, whether after completion or after failure.
		Cons.isDownload=false;
		UpdateApkService.this.stopSelf();
	}
	
	/**
	 * 安装获取到的apk
	 */
	private void installApk() {
		File apkfile = new File(new SDCardUtil().getSdPath(ctx)+"COACH/apk/", fileName);
		// The installer opens only if the file exists and isSignedAsThisApp accepts it; otherwise
		// nothing happens and no message is shown.
		if(apkfile.exists() && isSignedAsThisApp(apkfile)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			ctx.startActivity(i);
		}
	}

	/**
	 * 校验apk的包名与签名是否与当前应用一致
	 */
	private boolean isSignedAsThisApp(File apkfile) {
		// Returns true only when the archive parses, has signatures and the same package name as
		// this app, and its signature array equals this app's element by element and in the same
		// order; a missing package gives false.
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !ctx.getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] own = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return own != null && Arrays.equals(own, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 开始下载包
	 */
	private void startDownload() {
		canceled = false;
		downloadApk();//下载apk
	}

	/* 下载包的线程 */
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			File file = null;
			FileOutputStream fos = null;
			InputStream is = null;
			URL url;
			try {
				url = new URL(version.getDownPath());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				// Length is in bytes, e.g. 5242880 is shown as 5242880/1024/1024 = 5.00M, which
				// replaces any size text set in onStartCommand.
				notification.contentView.setTextViewText(R.id.size_view, new DecimalFormat("0.00").format(((double)length/1024)/1024)+"M");//* 更改notification的文件大小
				is = conn.getInputStream();
			
				file = new File(new SDCardUtil().getSdPath(ctx)+"COACH/apk/");
				if(!file.exists()){ // 如果文件夹不存在创建
				    file.mkdirs();
				}
				
				File apkFile = new File(new SDCardUtil().getSdPath(ctx)+"COACH/apk/", fileName);
				fos = new FileOutputStream(apkFile);

				int count = 0;
				byte[] buf = new byte[1024];
				
				do {
					int numread = is.read(buf);
					count += numread;
					// Example: 1048576 of 5242880 bytes read gives (1048576/5242880)*100 = 20.
					progress = (int) (((float) count / length) * 100);
					// 下载进度
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = progress;
					if (progress>=lastRate+1) {
						mHandler.sendMessage(msg);
						lastRate=progress;
					}
					// A read of zero or fewer bytes ends the download: message 0 is posted and
					// canceled is set, and break leaves the loop before any write.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(0);
						canceled = true;
						break;
					}
					fos.write(buf, 0, numread);
					fos.flush();
				} while (!canceled);
				
				fos.close();
				is.close();
			} catch (IOException e) {
				// Any IOException from connect, read or write posts message 2, which cancels the
				// notification, shows a toast and stops the service.
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}

		}
	};

	/**
	 * 下载apk
	 */

	private void downloadApk() {
		// Each call starts a new thread, and nothing waits for it to finish.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
	
}
