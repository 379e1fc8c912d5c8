/*
 * Declares a setter through which a scrollable view receives a callback for its scroll changes.
 */
package com.handmark.pulltorefresh.library.view;

public interface ObservableScrollable {
	void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) ;
}
