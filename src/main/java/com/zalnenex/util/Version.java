/*
 * Checks a server for a newer app build and either shows an update dialog or reports the result
 * through callbacks. A single shared instance holds the context and the callbacks set by
 * loadVersion, and the HTTP response handlers read them later. A new loadVersion call therefore
 * replaces the state used by any reply still pending.
 */
package com.zalnenex.util;

import android.content.Context;
import android.widget.Toast;

import com.zalnenex.http.ClientUpgradeRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.UpgradeVO;
import com.zalnenex.preference.LocalPreference;
import com.zalnenex.view.VersionUpdateDialog2;
import com.loopj.android.http.RequestParams;

public class Version implements HttpCallback {

	private Context ctx;
	private static Version version;
	private boolean isComeHome = true;
	private VersionUpdateDialog2.UpdateCallback callback;
	public static final int CANCEL = 1;
	public static final int NO_VERSION = 2;
	public static final int FAIL = 3;
	private boolean showDot;
	public VersionCodeCallback call;

	private Version() {
	}

	/**
	 * Reuses the one instance and replaces its context on each call, so later replies use the
	 * context from the latest init.
	 */
	public static Version init(Context ctx) {
		if (version == null)
			version = new Version();
		version.ctx = ctx;
		return version;
	}

	/**
	 * @param callback
	 *            receives the upgrade result
	 * @param isAutoCheck
	 *            check even if automatic checking is turned off
	 * @param isComeHome
	 *            true when called from the home screen, no "latest version" hint then
	 * @param showDot
	 *            only report the version name to {@code call} instead of showing the update dialog
	 */
	public void loadVersion(int dlgMsgId, final VersionUpdateDialog2.UpdateCallback callback, final VersionCodeCallback call, final boolean isFinish, boolean isAutoCheck, boolean isComeHome, boolean showDot) {
		this.callback = callback;
		this.isComeHome = isComeHome;
		this.showDot = showDot;
		this.call = call;
		LocalPreference lpf = new LocalPreference(ctx);
		// Auto-checking counts as on unless the stored preference is false; the request is
		// skipped, with NO_VERSION reported, only when that preference is off and isAutoCheck is
		// false.
		boolean flag = lpf.getBoolean(LocalPreference.LocalPreferenceType.IS_READ_AUTO_CHECK_VERSION.name(), true);
		if (!flag && !isAutoCheck) {
			if (callback != null)
				callback.onUpgradeComplete(NO_VERSION);
			return;
		}
		ClientUpgradeRequest request = new ClientUpgradeRequest(ctx, 0, this);
		request.setCheckLogin(false);
		request.setUpgrade(false);
		request.setHandleArgs(false);
		request.setFinishWhenDialogClose(isFinish);
		RequestParams p = new RequestParams();
		p.put("file_name", "coach_android.apk");
		// The reply arrives in onHttpSuccess or onHttpError on this instance, since it was passed
		// as the request's callback.
		request.start("message/version", dlgMsgId, p);
	}

	public void onHttpSuccess(int backCode, UIResponse data) {
		UpgradeVO version = (UpgradeVO) data.getData();
		Log.e("Fly", "----->" + version);
		// An update exists only when the server's version code is strictly greater than the
		// installed one; e.g. installed 12 and server 13 goes into the update branch, while server
		// 12 does not.
		if (version != null && DeviceUtil.getVersionCode(ctx) < version.getVersionCode()) {
			// With showDot only the name is reported, with the dot flag set; otherwise the name
			// goes out with the flag cleared and the dialog is shown.
			if (showDot) {
				call.getCodeName(version.getVersionName(), true);
			} else {
				call.getCodeName(version.getVersionName(), false);
				showUpDialog(version);
			}
		} else {
			// Without an upgrade callback nothing else happens here, including no "latest version"
			// toast.
			if (callback != null) {
				callback.onUpgradeComplete(NO_VERSION);
				if (!isComeHome) {
					if (showDot) {
						call.getCodeName(version != null ? version.getVersionName() : null, false);
					} else {
						Toast.makeText(ctx, "当前是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Any HTTP failure is reported as FAIL, and backCode is not used.
	 */
	public void onHttpError(int backCode) {
		if (callback != null)
			callback.onUpgradeComplete(FAIL);
	}

	public void showUpDialog(UpgradeVO version) {
		VersionUpdateDialog2 dialog = new VersionUpdateDialog2(ctx, version, callback);
		dialog.show();
	}

	public interface VersionCodeCallback {
		public void getCodeName(String code, boolean isDot);
	}
}
