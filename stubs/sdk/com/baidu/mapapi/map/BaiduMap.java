/*
 * Stand-in for the Baidu map SDK's BaiduMap, which no registry serves. It has only what the app
 * calls. Here it stands in for the map renderer: it keeps its status (centre and zoom), its
 * overlays, and draws nothing. A change of status, as
 * setMapStatus or animateMapStatus makes it, is told to the status listener at once. Nothing is
 * tapped, so the marker click listener is never called by the map. getOverlays() is the
 * stand-in's own, for looking at what the map would draw.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** The SDK's first view: Beijing at zoom 12. */
	private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMapStatusChangeListener statusListener;

	BaiduMap() {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		OnMapStatusChangeListener listener = statusListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
		status = update.applyTo(status);
		if (listener != null) {
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	/** Nothing is drawn, so the device's position is not shown either way. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Nothing is drawn, so the way the position would be shown is not kept. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Adds an overlay made from options and returns it (a Marker for MarkerOptions). */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build(this);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
	}

	/** Nothing is drawn, so the window is not kept. */
	public void showInfoWindow(InfoWindow infoWindow) {
	}

	/** The overlays on the map now, in the order they were added (the stand-in's own). */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}
}
