/*
 * Shared registry for wheel choices. newManagerListener lazily creates one instance for the whole
 * process. Screens register spinnerClickListener objects on it, and notifySpinnerClickListener
 * hands the chosen Bean and position to each of them in the order they registered.
 */
package com.zalnenex.view.wheelview;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择结果的通知中心：界面注册，对话框确认后通知
 */
public class ManagerListener {

	private static ManagerListener managerListener;

	private List<spinnerClickListener> listeners = new ArrayList<spinnerClickListener>();

	public static ManagerListener newManagerListener() {
		if (managerListener == null) {
			managerListener = new ManagerListener();
		}
		return managerListener;
	}

	public void onRegisterSpinnerClickListener(spinnerClickListener listener) {
		listeners.add(listener);
	}

	public void onUnRegisterSpinnerClickListener(spinnerClickListener listener) {
		listeners.remove(listener);
	}

	public void notifySpinnerClickListener(Bean bean, int position) {
		// Iterates over a copy, so a listener can unregister itself or others during the
		// notification without a ConcurrentModificationException.
		for (spinnerClickListener listener : new ArrayList<spinnerClickListener>(listeners)) {
			listener.onClickNotify(bean, position);
		}
	}

	public interface spinnerClickListener {
		void onClickNotify(Bean area, int position);
	}
}
