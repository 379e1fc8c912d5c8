/*
 * Downloads one file into the COACH/apk folder under the SD path. It reports progress, success and
 * failure as broadcasts that carry the task index and uuid. On completion it first calls
 * DeviceUtil.install with a path built from the stored name, then broadcasts success.
 */
package com.zalnenex.queue;

import android.content.Context;

import com.zalnenex.reciver.BigBangReceiver;
import com.zalnenex.util.DeviceUtil;
import com.zalnenex.util.Log;
import com.zalnenex.util.SDCardUtil;

public class AppTask extends Task {

	// 文件名
	private String name;

	public AppTask(Context ctx, String name, String filePath, int index,
			String uuid) {
		super(ctx, name, SDCardUtil.getSdPath(ctx) + "COACH/apk/", filePath,
				index, uuid);
		// Kept here so that completeCallback can build the install path from it.
		this.name = name;
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void progressCallback(String uuid, int progress) {
		// 下载中
		BigBangReceiver.sendBroadcast(this.ctx, "receiver.lldbz.app", BigBangReceiver.APP_DOWN_PROGRESS, uuid,
				this.getIndex(), progress);
	}

	@Override
	public void completeCallback(String uuid) {
		// 下载完成
		Log.e("log", "下载成功");
		DeviceUtil.install(this.ctx, "COACH/apk/" + name);
		BigBangReceiver.sendBroadcast(this.ctx, "receiver.lldbz.app", BigBangReceiver.APP_DOWN_SUCCESS, uuid,
				this.getIndex(), 0);
	}

	@Override
	public void failCallback(String uuid) {
		// 下载失败
		Log.e("log", "下载失败");
		// The failure and success broadcasts both send 0 in the progress slot.
		BigBangReceiver.sendBroadcast(this.ctx, "receiver.lldbz.app", BigBangReceiver.APP_DOWN_FAIL, uuid,
				this.getIndex(), 0);
	}

}
