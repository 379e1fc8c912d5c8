/*
 * Relays download, install and activation events to one listener. The static sendBroadcast packs a
 * result code, key, list position and progress into a broadcast with a fixed custom action.
 * onReceive unpacks that broadcast and calls the listener with the matching code. A package-added
 * system broadcast is also caught and reported as APP_INSTALL, with the intent's data string as
 * the key. The receiver is registered on the given Context at runtime, so register must run before
 * any event can arrive, and unRegister must use that same Context.
 */
package com.zalnenex.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnenex.http.response.AppProcessVO;
import com.zalnenex.util.Log;

public class BigBangReceiver extends BroadcastReceiver {

	/**
	 * 进度条
	 */
	public static final int APP_DOWN_PROGRESS = 1;
	/**
	 * 下载成功
	 */
	public static final int APP_DOWN_SUCCESS = 2;
	/**
	 * 下载失败
	 */
	public static final int APP_DOWN_FAIL = 3;
	/**
	 * 进入等待
	 */
	public static final int APP_INTO_WAIT = 4;
	/**
	 * 安装完成
	 */
	public static final int APP_INSTALL = 5;
	/**
	 * 下载取消
	 */
	public static final int APP_DOWN_CANCEL = 6;
	/**
	 * 激活
	 */
	public static final int APP_ACT = 7;

	/**
	 * Used for both registering and unregistering, so it stays referenced for as long as this
	 * receiver exists.
	 */
	private Context ctx;
	private BroadcastListener listener;

	public BigBangReceiver(Context ctx, BroadcastListener listener) {
		this.ctx = ctx;
		this.listener = listener;
	}

	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("receiver.lldbz.app");
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		ctx.registerReceiver(this, filter);
	}

	public void unRegister() {
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (action.equals("receiver.lldbz.app")) {
			String key = intent.getStringExtra("key");
			int position = intent.getIntExtra("position", 0);
			int progress = intent.getIntExtra("progress", 0);
			// A missing resultCode reads as 0, which matches no case, so such a broadcast is
			// dropped; APP_INSTALL (5) has no case here and only comes from the package-added
			// branch below.
			int resultCode = intent.getIntExtra("resultCode", 0);
			switch (resultCode) {
			case APP_DOWN_PROGRESS:
				listener.onBroadcast(APP_DOWN_PROGRESS, key, position, progress);
				break;
			case APP_DOWN_SUCCESS:
				listener.onBroadcast(APP_DOWN_SUCCESS, key, position, progress);
				break;
			case APP_DOWN_FAIL:
				listener.onBroadcast(APP_DOWN_FAIL, key, position, progress);
				break;
			case APP_INTO_WAIT:
				listener.onBroadcast(APP_INTO_WAIT, key, position, progress);
				break;
			case APP_DOWN_CANCEL:
				listener.onBroadcast(APP_DOWN_CANCEL, key, position, progress);
				break;
			case APP_ACT:
				// Activation carries its own extras (score, processName, processTime, status,
				// from, runTime, optName) that sendBroadcast never sets; any absent int extra
				// becomes 0.
				Log.e("log", "激活签到成功");
				String optKey = intent.getStringExtra("key");
				AppProcessVO appProcess = new AppProcessVO();
				appProcess.setScore(intent.getIntExtra("score", 0));
				appProcess.setProcessName(intent.getStringExtra("processName"));
				appProcess.setProcessTime(intent.getIntExtra("processTime", 0));
				appProcess.setStatus(intent.getIntExtra("status", 0));
				appProcess.setFrom(intent.getIntExtra("from", 0));
				appProcess.setRunTime(intent.getIntExtra("runTime", 0));
				String optName = intent.getStringExtra("optName");
				listener.onActBroadcast(APP_ACT, optKey, appProcess, optName);
				break;
			}
		}
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			// For PACKAGE_ADDED the data string has the form package:<name>, so the key passed on
			// includes the scheme prefix; position and progress are always 0 here.
			String appKey = intent.getDataString();
			listener.onBroadcast(APP_INSTALL, appKey, 0, 0);
		}
	}

	/**
	 * Builds the intent that onReceive's custom branch reads back, e.g. resultCode 1 with progress
	 * 40 reaches the listener as onBroadcast(1, key, position, 40).
	 */
	public static void sendBroadcast(Context context, String action, int resultCode, String key, int position,
			int progress) {
		Intent intent = new Intent();
		intent.putExtra("progress", progress);
		intent.putExtra("position", position);
		intent.putExtra("key", key);
		intent.putExtra("resultCode", resultCode);
		intent.setData(Uri.parse("package://"));
		intent.setAction("receiver.lldbz.app");
		context.sendBroadcast(intent);
	}

	/**
	 * Callbacks run on the thread that delivers the broadcast, which is the main thread when the
	 * receiver is registered without a handler as register does.
	 */
	public interface BroadcastListener {
		/**
		 * 通知
		 * 
		 * @param code
		 * @param key
		 * @param pos
		 * @param progress
		 */
		public void onBroadcast(int code, String key, int pos, int progress);

		/**
		 * 推广通知
		 * 
		 * @param code
		 * @param key
		 * @param appProcess
		 * @param optName
		 */
		public void onActBroadcast(int code, String key, AppProcessVO appProcess, String optName);
	}
}
