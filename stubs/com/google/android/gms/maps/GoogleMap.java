// Stand-in for Google Play services' GoogleMap: keeps the camera and markers that its plain map view shows.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private OnCameraChangeListener cameraChangeListener;
	private CancelableCallback pendingCallback;
	private int moves;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
		// a view laid out before the listener came still tells it of the camera
		if (view != null && view.getWidth() > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					cameraChanged();
				}
			});
		}
	}

	// moves the camera after a post; a newer move cuts short the one still pending
	public void animateCamera(final CameraUpdate update, final CancelableCallback callback) {
		if (pendingCallback != null) pendingCallback.onCancel();
		pendingCallback = callback;
		final int move = ++moves;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (move != moves) return;
				pendingCallback = null;
				camera = update.position;
				cameraChanged();
				if (callback != null) callback.onFinish();
			}
		});
	}

	// removes every marker
	public void clear() {
		markers.clear();
		if (view != null) view.invalidate();
	}

	// the projection of the current camera over the view
	public Projection getProjection() {
		if (view == null) return new Projection(camera, 0, 0, 1f);
		return new Projection(camera, view.getWidth(), view.getHeight(),
				view.getResources().getDisplayMetrics().density);
	}

	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
		if (view != null) view.invalidate();
	}

	void cameraChanged() {
		if (view != null) view.invalidate();
		if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
	}
}
