/*
 * Starts an APK download through the system DownloadManager and reports its state to a
 * DownloadCallback under a key chosen by the caller. With a non-null callback, the constructor
 * registers a content observer for progress, pause, wait and failure, and a broadcast receiver for
 * completion; unRegisterContentObserver releases both. The enqueued download id is saved in
 * preferences under the key, so a new listener with the same key can query, follow or remove that
 * download.
 */
package cn.selmevex.listener;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import cn.selmevex.utils.DownloadManagerPro;
import cn.selmevex.utils.NetWorkUtils;
import cn.selmevex.utils.SDCardUtils;
import cn.selmevex.utils.SPUtils;
import cn.selmevex.utils.T;

import java.io.File;

/**
 * 下载监听器
 * <p>
 * 说明<br>
 * 1.需要传入DownloadCallback回调<br>
 * 2.当要监听器生效的时候，执行{@link #DownloadListener(Context, DownloadCallback, String, String, String)}创建监听器
 * ,<br>
 * 当要监听器失效的时候，执行{@link #unRegisterContentObserver()}反注册监听器<br>
 * 
 */
public class DownloadListener {

	private static final String CACHE_FILE = "download_cache";
	private Context ctx;
	/**
	 * Zero means not yet known; getDownloadId then loads it from the preferences.
	 */
	private long downloadId;

	public DownloadListener(Context ctx, DownloadCallback callback, String toPath, String key,
			String url) {
		this.downloadId = 0;
		this.ctx = ctx;
		this.callback = callback;
		this.toPath = toPath;
		// DownloadChangeObserver builds a Handler with no arguments, so the constructor has to run
		// on a thread with a Looper, such as the main thread.
		this.downloadObserver = new DownloadChangeObserver();
		this.downloadManager = (DownloadManager) ctx
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.downloadManagerPro = new DownloadManagerPro(downloadManager);
		this.completeReceiver = new CompleteReceiver();
		this.sp = new SPUtils(ctx, CACHE_FILE);
		this.key = key;
		this.url = url;
		// Without a callback nothing is registered, and unRegisterContentObserver skips
		// unregistering to match.
		if (callback != null) {
			ctx.getContentResolver().registerContentObserver(
					DownloadManagerPro.CONTENT_URI, true, downloadObserver);
			ctx.registerReceiver(completeReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	public void unRegisterContentObserver() {
		if (callback != null) {
			ctx.getContentResolver().unregisterContentObserver(downloadObserver);
			ctx.unregisterReceiver(completeReceiver);
		}
	}

	public void remove() {
		// The stored id is loaded first, so a listener created only to cancel an earlier download
		// still removes the right one.
		getDownloadId();
		downloadManager.remove(downloadId);
		if (callback != null) {
			// The saved id is cleared only when a callback exists; without one it stays in the
			// preferences.
			removeDownloadId();
			callback.onStopDownload(key);
		}
	}

	public boolean isRunning() {
		boolean flag = true;
		getDownloadId();
		// Index 0 and 1 hold the current and total sizes passed to onProgressDownload, and index 2
		// holds the status.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		if (bytesAndStatus[2] == DownloadManager.STATUS_RUNNING) {
			if (callback != null) {
				callback.onProgressDownload(key, bytesAndStatus[0],
						bytesAndStatus[1]);
			}
		} else {
			flag = false;
		}
		return flag;
	}

	private DownloadChangeObserver downloadObserver;
	private String toPath;
	private String url;
	private DownloadCallback callback;
	private DownloadManager downloadManager;
	private DownloadManagerPro downloadManagerPro;
	private CompleteReceiver completeReceiver;
	private SPUtils sp;
	private String key;

	@SuppressLint("NewApi")
	public void startDownload(boolean isNotify, String title, String desc) {
		int netWorkType = NetWorkUtils.getNetWorkType(ctx);
		// A negative network type is taken as no connection: the user gets a toast, the callback
		// gets onFailDownload and nothing is queued.
		if (netWorkType < 0) {
			T.toast(ctx, "网络异常!");
			if (callback != null) {
				callback.onFailDownload(key);
			}
		} else {
			// 删除已存在的文件
			String rootPath = SDCardUtils.getSdPath(ctx) + File.separator + toPath;
			// The old file is looked up in the folder toPath names, with a separator on either
			// side, where the request below saves it. The leading slash is added to toPath only
			// afterwards, for the request.
			File file = new File(rootPath, title + ".apk");
			if (file.exists()) {
				file.delete();
			}
			// toPath is changed in place, so a later call on this listener finds it already
			// prefixed.
			if (!toPath.startsWith("/")) {
				toPath = File.separator + toPath;
			}
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationInExternalPublicDir(toPath, title + ".apk");
			if (isNotify) {
				request.setTitle(title);
				request.setDescription(desc);
				// setNotificationVisibility needs API level 11, so older systems keep the
				// manager's default notification.
				if (Build.VERSION.SDK_INT > 10) {
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				}
			} else {
				if (Build.VERSION.SDK_INT > 10) {
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
				}
			}
			request.setVisibleInDownloadsUi(true);
			// The new id replaces any earlier one for this key, in the field and in the
			// preferences, before onStartDownload runs.
			downloadId = downloadManager.enqueue(request);
			sp.put(key, downloadId);
			if (callback != null) {
				callback.onStartDownload(key);
			}
		}
	}
	
	public String getString(String column) {
		getDownloadId();
		return downloadManagerPro.getString(downloadId, column);
	}
		
	public int getInt(String column) {
		getDownloadId();
		return downloadManagerPro.getInt(downloadId, column);
	}

	public long getDownloadId() {
		if (downloadId == 0) {
			downloadId = (Long) sp.get(key, 0L);
		}
		return downloadId;
	}

	private void removeDownloadId() {
		sp.remove(key);
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The completion broadcast arrives for every download on the device; with -1 as the
			// default for a missing extra, the id check limits the callback to this listener's
			// download, and only on success.
			long completeDownLoadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			getDownloadId();
			int status = downloadManagerPro.getStatusById(downloadId);
			if (status == DownloadManager.STATUS_SUCCESSFUL
					&& completeDownLoadId == downloadId && callback != null) {
				// A new listener with this key then reads 0 from the preferences.
				removeDownloadId();
				callback.onCompleteDownload(key);
			}
		}
	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			if (callback != null) {
				getDownloadId();
				int[] bytesAndStatus = downloadManagerPro
						.getBytesAndStatus(downloadId);
				// STATUS_SUCCESSFUL and other values are ignored here; CompleteReceiver reports
				// completion.
				switch (bytesAndStatus[2]) {
				case DownloadManager.STATUS_PAUSED:
					callback.onPauseDownload(key);
					break;
				case DownloadManager.STATUS_PENDING:
					callback.onWaitDownload(key);
					break;
				case DownloadManager.STATUS_RUNNING:
					callback.onProgressDownload(key, bytesAndStatus[0],
							bytesAndStatus[1]);
					break;
				case DownloadManager.STATUS_FAILED:
					callback.onFailDownload(key);
					break;
				}
			}
		}
	}

	/**
	 * Every method receives the key given to the constructor, so one callback can tell several
	 * listeners apart.
	 */
	public interface DownloadCallback {
		void onCompleteDownload(String key);

		void onProgressDownload(String key, int currentSize, int mTotalSize);

		void onWaitDownload(String key);

		void onPauseDownload(String key);

		void onStopDownload(String key);

		void onFailDownload(String key);

		void onStartDownload(String key);
	}

}
