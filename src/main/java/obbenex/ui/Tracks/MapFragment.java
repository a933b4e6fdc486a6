/*
 * Shows the tracks of the activity-scoped TracksHolder on a vector map. onActivityCreated adds a
 * tile base layer and a bottom-left scale bar, then calls updatePathLayers, which adds one
 * TrackOverlay layer for each activity whose summary polyline decodes to at least two points. It
 * runs again each time the tracks observable notifies, and activities that already have a layer in
 * pathLayers are skipped. The map's first layout, each change in filter results and the end of
 * setup all post a MapUpdater to the UI thread, but only while the fragment is added. Both
 * observers are removed in onDestroyView, since the view model outlives the view.
 */
package obbenex.ui.Tracks;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import colors.ColorUtils;

import drawables.Drawable;
import drawables.GeometryDrawable;
import drawables.LineDrawable;
import drawables.LineStyle;

import geom.Bounds;
import geo.GeoPoint;

import gestures.MapPosition;

import graphics.Screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import maps.VectorMap;

import org.oscim.android.MapView;

import overlay.GeometryUtils;
import overlay.TrackOverlay;

import render.OverlayRenderer;

import scalebar.PrimaryUnits;
import scalebar.ScaleBar;
import scalebar.ScaleBarBase;
import scalebar.ScaleBarLayer;
import scalebar.SecondaryUnits;

import map.tiles.TileLayer;

import map.tiles.TileSources;

import app.spatial.ItemIndex;
import app.tracks.MapUpdater;
import app.tracks.TrackTapListener;
import app.tracks.TracksHolder;

import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;

public class MapFragment extends Fragment {
    public MapView mapView;
    public TracksHolder viewModel;
    public VectorMap map;
    /**
     * Layers already added to the map, keyed by the activity id cast to int; updatePathLayers
     * reads it to skip drawn tracks and then replaces it.
     */
    public HashMap<Integer, TrackOverlay> pathLayers = new HashMap<Integer, TrackOverlay>();
    /**
     * Observers are kept in fields so onDestroyView can delete exactly these instances.
     */
    public Observer tracksObserver;
    public Observer filterObserver;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // viewModel.tracks is dereferenced below, so the host activity must have set it before
        // this runs, as TracksActivity does in onCreate.
        viewModel = ViewModelProviders.of(getActivity()).get(TracksHolder.class);

        // getView() is the fragment's root view here, so the map view must already be inflated by
        // onCreateView.
        mapView = (MapView) getView().findViewById(R.id.mapView);
        map = mapView.map();

        //
        // add standard layers
        //
        // base map layer
        TileLayer.Builder<?> sourceBuilder = TileSources.openStreetMap;
        TileLayer tileLayer = new TileLayer(sourceBuilder);
        // Inserted at index 1 of the layer list, so it comes after the layer already at index 0
        // and before the layers appended later in this method.
        map.layers.add(1, tileLayer);

        // update the map once the view has been laid out
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A global layout listener fires on every layout pass, so it removes itself to run
                // just once.
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // isAdded() guards every posted update so nothing runs against a missing host activity.
                if (MapFragment.this.isAdded()) {
                    MapFragment.this.getActivity().runOnUiThread(new MapUpdater(MapFragment.this));
                }
            }
        });
        // turn off some controls
        MapPosition mapPosition = (MapPosition) map.position;
        mapPosition.rotationEnabled = false;
        mapPosition.tiltEnabled = false;
        // scale bar
        ScaleBar mapScaleBarLayer = new ScaleBar(map);
        mapScaleBarLayer.mode = 1;
        mapScaleBarLayer.redrawNeeded = true;
        mapScaleBarLayer.primaryUnits = PrimaryUnits.INSTANCE;
        mapScaleBarLayer.redrawNeeded = true;
        mapScaleBarLayer.secondaryUnits = SecondaryUnits.INSTANCE;
        mapScaleBarLayer.redrawNeeded = true;
        if (mapScaleBarLayer.position != ScaleBarBase.Position.BOTTOM_LEFT) {
            mapScaleBarLayer.position = ScaleBarBase.Position.BOTTOM_LEFT;
            mapScaleBarLayer.redrawNeeded = true;
        }
        ScaleBarLayer scaleLayer = new ScaleBarLayer(map, mapScaleBarLayer);
        OverlayRenderer renderer = scaleLayer.renderer; // lock!
        synchronized (renderer) {
            renderer.position = 9;
        }
        // Offset grows with screen density, for example a scale of 2 gives 10.
        float size = Screen.getScale() * 5;
        synchronized (renderer) {
            renderer.offsetX = size;
            renderer.offsetY = 0;
        }
        map.layers.add(scaleLayer);

        //
        // add dynamic layers
        //
        viewModel.tracks.addObserver(tracksObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updatePathLayers();
            }
        });
        // Draws the tracks that are already loaded, since the observer only reacts to later
        // changes.
        updatePathLayers();

        //
        // update the map when the filter results change
        //
        viewModel.tracks.loader.changeNotifier.addObserver(filterObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (MapFragment.this.isAdded()) {
                    MapFragment.this.getActivity().runOnUiThread(new MapUpdater(MapFragment.this));
                }
            }
        });

        //
        // and see if it needs updating right now
        //
        if (MapFragment.this.isAdded()) {
            MapFragment.this.getActivity().runOnUiThread(new MapUpdater(MapFragment.this));
        }
    }

    //
    // helpers
    //
    public final void updatePathLayers() {
        // Exits without changes when detached, because getActivity() is needed below for the track
        // colour.
        if (!isAdded()) {
            return;
        }
        Log.d("MapFragment", "createPathLayers");
        //
        // first copy all used pathlayers from old map
        //
        HashMap<Integer, TrackOverlay> keepLayers = new HashMap<>(pathLayers);

        //
        // then process all tracks to see what still needs to be drawn
        //
        ArrayList<SummaryActivity> al = new ArrayList<>(viewModel.tracks.activities);
        // add the tracks in reverse order
        Collections.reverse(al);
        for (SummaryActivity activity : al) {
            if (keepLayers.containsKey((int) activity.id)) {
                continue;
            }
            String summaryPolyline = activity.map.summary_polyline;

            TrackTapListener tracker = null;
            // Covers both a null and an empty polyline; such activities get no layer and no entry
            // in keepLayers.
            if (TextUtils.isEmpty(summaryPolyline)) {
                Log.w("MapFragment", "no pathlayer for " + activity.name);
            } else {
                // Decodes the encoded polyline format into a list of LatLng points.
                List<LatLng> track = PolyUtil.decode(summaryPolyline);
                // A single point cannot form a line, so one point or none only logs a warning.
                if (track.size() >= 2) {
                    int color = getActivity().getResources().getColor(R.color.colorPrimaryDark);
                    // vector style tracker
                    LineStyle.Builder sBuilder = new LineStyle.Builder();
                    sBuilder.color = color;
                    sBuilder.strokeWidth = Screen.getScale() * 2;
                    sBuilder.fadeColor = ColorUtils.fade(color, 0.4f);
                    // The cast truncates, for example a scale of 1.5 gives 7.5 and so a width of
                    // 7.
                    sBuilder.outlineWidth = (int) (Screen.getScale() * 5);
                    LineStyle style = new LineStyle(sBuilder, null);

                    tracker = new TrackTapListener(this, map, style, activity);

                    // Points are packed in pairs, for example 3 points give 6 values: longitude then
                    // latitude of each LatLng.
                    int length = track.size() * 2;
                    double[] trackpoints = new double[length];
                    int current = 0;
                    for (LatLng geopoint : track) {
                        trackpoints[current++] = geopoint.longitude;
                        trackpoints[current++] = geopoint.latitude;
                    }
                    synchronized (tracker) {
                        // remove the previous geometry from the index
                        GeometryDrawable previous = tracker.drawable;
                        if (previous != null) {
                            synchronized (tracker) {
                                ItemIndex<Drawable> spatialIndex = tracker.spatialIndex;
                                Bounds box = GeometryUtils.getBoundingBox(previous.getGeometry());
                                spatialIndex.removeItem(box, previous);
                            }
                        }
                        // Stores the new line in tracker.drawable as it is added, so a later
                        // rebuild can find it and take it out of the spatial index.
                        tracker.add(tracker.drawable = new LineDrawable(trackpoints, tracker.lineStyle));
                        // points is rebuilt to match the drawn line exactly, one GeoPoint per
                        // value pair.
                        tracker.points.clear();
                        for (int i = 0; i < length; i += 2) {
                            // GeoPoint is built from the pair swapped back, latitude first.
                            tracker.points.add(new GeoPoint(trackpoints[i + 1], trackpoints[i]));
                        }
                    }
                    tracker.map.render(0L);
                } else {
                    Log.w("MapFragment", "empty pathlayer for " + activity.name);
                }
            }
            // The %b flag is true when no layer was made for this activity.
            Log.d("MapFragment", String.format("creating track with name %s (%b)", activity.name, tracker == null));
            if (tracker != null) {
                map.layers.add(tracker);
                // Recorded only when a layer was added, so an activity with no usable polyline is
                // checked again on the next update.
                keepLayers.put((int) activity.id, tracker);
            }
        }
        // and store all drawn tracks
        pathLayers = keepLayers;
    }

    //
    // Lifecycle methods
    //
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tracks outlive this view, so the observers added with it go with it.
        viewModel.tracks.deleteObserver(tracksObserver);
        viewModel.tracks.loader.changeNotifier.deleteObserver(filterObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.tracks_map, container, false);
        return v;
    }
}
