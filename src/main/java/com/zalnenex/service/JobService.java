/*
 * A started service with no logic of its own; because onBind returns null, clients cannot bind to
 * it.
 */
package com.zalnenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 随首页启动、在退出程序时停止的后台服务
 */
public class JobService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
