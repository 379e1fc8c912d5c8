/*
 * Holds only the callback interface that reports a finished upgrade's version code.
 */
package com.zalnenex.view;

/**
 * 版本升级对话框的回调
 */
public class UpgradeDialog {

	public interface UpgradeCallback {
		public void onUpgradeComplete(int versionCode);
	}
}
