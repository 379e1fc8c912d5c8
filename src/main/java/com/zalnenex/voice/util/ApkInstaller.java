/*
 * Shows a confirmation dialog on the given activity. On confirmation, it opens an app-market
 * search for speech-synthesis apps through a market: URI. If no activity can handle that URI, the
 * start throws and a toast says no market was found.
 */
package com.zalnenex.voice.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalnenex.util.MsgUtil;

/**
 * 语音组件未安装时，提示用户去应用市场安装
 */
public class ApkInstaller {

	private Activity mActivity;

	public ApkInstaller(Activity activity) {
		mActivity = activity;
	}

	public void install() {
		new AlertDialog.Builder(mActivity)
				.setMessage("播报订单需要语音组件，是否前往应用市场安装？")
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://search?q=" + Uri.encode("语音合成")));
						try {
							mActivity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							MsgUtil.toast(mActivity, "没有找到应用市场");
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
