/*
 * Shows an update prompt with the version name as its title and release notes in which "##"
 * separators become line breaks. "Update now" dismisses the dialog and starts UpdateApkService
 * with the UpgradeVO as an extra, while "wait" only dismisses. Every dismissal after show runs
 * dismissListener, including the one made by "Update now". That listener cancels a pooled task,
 * then reports CANCEL for an optional update or calls exit on the host BaseActivity for a forced
 * one.
 */
package com.zalnenex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.response.UpgradeVO;
import com.zalnenex.queue.AppPool;
import com.zalnenex.service.UpdateApkService;
import com.zalnenex.util.MD5;

/**
 * 版本信息界面
 * 
 */

public class VersionUpdateDialog2 extends AlertDialog {

	/**
	 * Result codes for onUpgradeComplete; this class only ever sends CANCEL.
	 */
	public static final int NO_VERSION = 2;
	public static final int CANCEL = 1;
	public static final int FAIL = 3;
	private TextView upgradeBtn;

	private TextView versionText, title;
	private FrameLayout updateLayout;
	private UpdateCallback callback;
	private Context ctx;
	private UpgradeVO version;

	public VersionUpdateDialog2(Context ctx, UpgradeVO version, UpdateCallback callback) {
		super(ctx);
		this.ctx = ctx;
		this.version = version;
		this.callback = callback;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_dialog);
		findViewById(R.id.update_wait_minite).setOnClickListener(cancelListener);

		upgradeBtn = (TextView) findViewById(R.id.update_right_now);
		updateLayout = (FrameLayout) findViewById(R.id.ll_update);
		title = (TextView) findViewById(R.id.update_version_code);
		versionText = (TextView) findViewById(R.id.update_content);

		upgradeBtn.setOnClickListener(upgradeListener);
		title.setText(version.getVersionName() + "版本更新");
		String content = handleContent(version.getVersionText());
		versionText.setText(content);
	}
	
	/**
	 * "a##b" becomes "a\r\nb", with no break after the last part. String.split drops trailing
	 * empty parts, so "a##" gives just "a".
	 */
	private String handleContent(String content){
		String[] ct = content.split("##");
		StringBuffer buff = new StringBuffer();
		for(int i=0; i<ct.length; i++){
			if(i == ct.length-1){
				buff = buff.append(ct[i]);
			}else{
				buff = buff.append(ct[i]).append("\r\n");
			}
		}
		return buff.toString();
	}

	/**
	 * The dismiss listener is attached here, so it covers every dismissal after showing. The back
	 * key can close the dialog, but a touch outside it cannot.
	 */
	public void show() {
		super.show();
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		this.setOnDismissListener(dismissListener);
	}
	
	DialogInterface.OnDismissListener dismissListener = new OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Any exception from cancelling the pooled task is printed and ignored, so the
			// callback or exit below still runs.
			try{
				AppPool.getInstance(ctx).cancelTask(MD5.md5("SWR@#@232OKOIKSLSDY"), false, true);
			}catch(Exception exc){
				exc.printStackTrace();
			}
			
			// A value of 0 means the update is optional. Any other value closes the host screen,
			// and ctx must then be a BaseActivity.
			if (version.getIsForce() == 0) {
				if (callback != null)
					callback.onUpgradeComplete(CANCEL);
			}else{
				((BaseActivity)ctx).exit();
			}

			version = null;
			callback = null;
			upgradeBtn = null;
		}
	};
	
	View.OnClickListener upgradeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VersionUpdateDialog2.this.dismiss();
			Intent intent = new Intent(ctx,UpdateApkService.class);
			intent.putExtra("version", version);
			ctx.startService(intent);
		}
	};

	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VersionUpdateDialog2.this.dismiss();
		}
	};
	
	public interface UpdateCallback {
		public void onUpgradeComplete(int type);
	}
}
