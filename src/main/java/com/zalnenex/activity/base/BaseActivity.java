/*
 * Base for app screens: onCreate stores the activity as both ctx and context and records it with
 * ExitAppUtils, so exit() can close every open screen. onDestroy removes it again and drops any
 * EventBus registration made through registerEvent.
 */
package com.zalnenex.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalnenex.util.ExitAppUtils;

import de.greenrobot.event.EventBus;

/**
 * 所有界面的基类：保存上下文，登记到 ExitAppUtils，按需注册 EventBus
 */
public class BaseActivity extends FragmentActivity {

	protected Context ctx;

	protected Context context;

	/**
	 * 是否是登录后的界面
	 */
	protected boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		context = this;
		ExitAppUtils.getInstance().addActivity(this);
	}

	/**
	 * 注册 EventBus，界面销毁时注销
	 */
	protected void registerEvent() {
		// The isRegistered check makes repeated calls harmless, so the same screen is never
		// registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 退出应用：关闭所有界面
	 */
	public void exit() {
		ExitAppUtils.getInstance().exit();
	}

	/**
	 * 标题栏返回按钮
	 */
	public void closeActivity(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Screens that never called registerEvent skip this step.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		ExitAppUtils.getInstance().delActivity(this);
	}
}
