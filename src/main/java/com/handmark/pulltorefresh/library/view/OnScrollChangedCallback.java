/*
 * Callback interface that reports each scroll change as two integers, dx and dy.
 */
package com.handmark.pulltorefresh.library.view;

public interface OnScrollChangedCallback {
	public void onScroll(int dx, int dy);
}
