/*
 * Refreshes the map's track layers and camera. Each overlay in a copy of the fragment's pathLayers
 * is disabled, then those keyed by a loaded activity's id are re-enabled, and the viewport is
 * fitted to the loader's bounds. Any exception is logged and swallowed, so a failed update can
 * leave layers disabled.
 */
package app.tracks;

import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.Map;

import obbenex.strava.SummaryActivity;
import obbenex.ui.Tracks.MapFragment;

public class MapUpdater implements Runnable {
	public final MapFragment fragment;

	public MapUpdater(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			Log.d("MapFragment", "updateMap");
			// The loops work on a copy, so structural changes to pathLayers during the update do
			// not disturb them.
			HashMap<Integer, overlay.TrackOverlay> localPathLayers = new HashMap<>(fragment.pathLayers);
			for (Map.Entry<Integer, overlay.TrackOverlay> entry : localPathLayers.entrySet()) {
				entry.getValue().setEnabled(false);
			}
			for (SummaryActivity track : fragment.viewModel.tracks.loader.activities) {
				// The long track id is cast to int to match the Integer keys.
				overlay.TrackOverlay pathLayer = localPathLayers.get((int)track.id);
				Log.d("MapFragment", String.format("showing track with name %s (%b)", track.name, pathLayer == null));
				if (pathLayer != null) {
					pathLayer.setEnabled(true);
				}
			}
			LatLngBounds bounds = fragment.viewModel.tracks.loader.bounds;
			geo.BoundingBox box = new geo.BoundingBox(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude);
			gestures.MapPosition update = new gestures.MapPosition();
			// Fitting into 80% of the measured size leaves a margin: a 1000x500 view fits the box
			// into 800x400.
			update.setByBoundingBox(box, (int)(fragment.mapView.getMeasuredWidth() * 0.8f), (int)(fragment.mapView.getMeasuredHeight() * 0.8f));
			maps.VectorMap map = fragment.map;
			// off the main thread the new position is posted to the map, on it the position is applied directly
			if (android.os.Looper.getMainLooper().getThread() != Thread.currentThread()) {
				map.post(() -> map.viewport.setMapPosition(update));
			} else {
				map.viewport.setMapPosition(update);
				map.updateMap(true);
			}
			fragment.map.updateMap(true);
		} catch (Exception e) {
			Log.e("MapFragment", "exception: " + e.getMessage());
		}
	}
}
