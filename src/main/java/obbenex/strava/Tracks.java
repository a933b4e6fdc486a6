/*
 * Keeps the signed-in athlete's activity list as one shared instance and loads it page by page
 * from StravaApi. Observers are notified when loading starts, after each page and when loading
 * ends. Callers read activities, loadingState and error after a notification. getInstance always
 * returns the first instance created, whatever context later calls pass.
 */
package obbenex.strava;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import app.errors.ErrorMessages;

import app.strava.api.StravaApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import obbenex.ui.Tracks.TracksFilter;

public class Tracks extends Observable {
	
	public static Tracks instance;

	@Keep
	public static enum LoadingState {
		initial,
		loading,
		loaded
	}
	
	public Context context;
	public TracksFilter loader;
	public LoadingState loadingState = LoadingState.initial;
	public List<SummaryActivity> activities;
	public String error;
		
	public Tracks (Context context) {
		Log.d("Tracks", "constructor");
		this.context = context;
		activities = new ArrayList<>();
		loader = new TracksFilter(context, this);
	}
	
	public synchronized static Tracks getInstance(Context context) {
		Log.d("Tracks", "getOrCreateInstance");
		if (null == instance) {
			instance = new Tracks(context);
		}
		return instance;
	}
		
	public void loadTracks (boolean useCache) {
		// A call made while a load is already running returns at once and notifies no one.
		if (LoadingState.loading == loadingState) {
			return;
		}
		try {
			Log.d("Tracks", String.format("loadASync(useCache: %b", useCache));
			loadingState = LoadingState.loading;
			
			setError(null);
			setChanged();
			notifyObservers();
			
			StravaApi strava = StravaApi.getInstance();
			long myId = strava.athlete.id;
			
			final int pageSize = 200;
			List<SummaryActivity> newTracks = null;
			// Pages start at 1 and hold up to 200 entries, and the loop stops at the first short
			// page. Example: 450 activities come as pages of 200, 200 and 50, so three requests;
			// exactly 400 takes a third, empty page to stop.
			for (int page = 1; ; page++) {
				newTracks = strava.listActivities(myId, page, pageSize, useCache);
				Log.d("Tracks", String.format("fetched %d tracks", newTracks.size()));
				
				// own activities get the full athlete object
				for (SummaryActivity activity : newTracks) {
					if (activity.athlete.id == myId) {
						activity.athlete = strava.athlete;
					}
				}
				
				// The old list is cleared only after the first page has arrived, so a failed first
				// request leaves the previous activities in place.
				if (1 == page) {
					activities.clear();
					setChanged();
					notifyObservers();
				}
				activities.addAll(newTracks);
				setChanged();
				notifyObservers();
				
				if (newTracks.size() < pageSize) {
					break;
				}
			}
		} catch (Exception e) {
			// Pages added before the failure stay in activities, and the state below still becomes
			// loaded.
			setError(ErrorMessages.getMessage(e, context));
		}
		loadingState = LoadingState.loaded;
		setChanged();
		notifyObservers();
	}

	public void setError(String error) {
		this.error = error;
		setChanged();
		notifyObservers();
	}

	public boolean isLoaded () {
		return LoadingState.loaded == loadingState;
	}
}
