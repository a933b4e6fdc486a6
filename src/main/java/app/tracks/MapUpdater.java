package app.tracks;

import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.Map;

import obbenex.strava.SummaryActivity;
import obbenex.ui.Tracks.MapFragment;

/**
 * Shows only the layers whose track id is in the current summary, then fits the camera to the
 * summary bounds.
 */
public class MapUpdater implements Runnable {
	public final MapFragment fragment;

	public MapUpdater(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			Log.d("MapFragment", "updateMap");
			// Iterates over a copy so that concurrent changes to the fragment's map cannot break
			// the loop.
			HashMap<Integer, k4.c_2> localPathLayers = new HashMap<>(fragment.pathLayers);
			for (Map.Entry<Integer, k4.c_2> entry : localPathLayers.entrySet()) {
				// Every layer is hidden first; only matching tracks are shown again below.
				entry.getValue().g(false);
			}
			for (SummaryActivity track : fragment.viewModel.state.summary.activities) {
				k4.c_2 pathLayer = localPathLayers.get((int)track.id);
				Log.d("MapFragment", String.format("showing track with name %s (%b)", track.name, pathLayer == null));
				if (pathLayer != null) {
					pathLayer.g(true);
				}
			}
			LatLngBounds bounds = fragment.viewModel.state.summary.bounds;
			f4.a_2 box = new f4.a_2(bounds.b.b, bounds.b.c, bounds.c.b, bounds.c.c);
			f4.e_2 update = new f4.e_2();
			// Fits the box into 80% of the view's measured size, leaving a margin; a view not yet
			// measured gives zero.
			update.c(box, (int)(fragment.mapView.getMeasuredWidth() * 0.8f), (int)(fragment.mapView.getMeasuredHeight() * 0.8f));
			m4.d_2 map = fragment.map;
			// off the main thread the new position is posted to the map, on it the position is applied directly
			if (m.a_2.a != Thread.currentThread()) {
				map.j(new m4.e_2(map, update));
			} else {
				map.d.l(update);
				map.m(true);
			}
			fragment.map.m(true);
		} catch (Exception e) {
			Log.e("MapFragment", "exception: " + e.getMessage());
		}
	}
}
