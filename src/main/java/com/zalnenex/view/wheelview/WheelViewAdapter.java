package com.zalnenex.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Gets item view
     * @param index the item index
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets empty item view
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Gets items count
     * @return the items count
     */
    int getItemsCount();
  
  
}
