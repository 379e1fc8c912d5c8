/*
 * Listener for loaded images and for download progress, completion and failure, each identified by
 * uuid and index.
 */
package com.zalnenex.queue;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Callback {

	public void imageLoaded(View view, Drawable drawable);

	public void appDownProcess(String uuid, int index, int progress);

	public void appDownComplete(String uuid, int index);

	public void appDownFail(String uuid, int index);
}
