/*
 * Carries one app-update record as a plain bean: version code and name, release notes, download
 * path, package size text and a force flag, all read back through getters.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpgradeVO implements Serializable {

	/**
	 * Fixed at 1 so that a serialized instance still reads back as long as the set of fields stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	private int versionCode;// 版本号
	private String versionName;// 版本名称
	private String versionText;// 更新说明
	private String downPath;// 下载地址
	private String downSizeStr;// 安装包大小
	private int isForce;// 是否强制更新，0 否

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionText() {
		return versionText;
	}

	public void setVersionText(String versionText) {
		this.versionText = versionText;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public String getDownSizeStr() {
		return downSizeStr;
	}

	public int getIsForce() {
		return isForce;
	}
}
