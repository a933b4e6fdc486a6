/*
 * Start screen that sets up the shared StravaApi, Tracks and BillingManager instances, shows the
 * signed-in or signed-out section and handles the sign-in redirect. onCreate picks the unit
 * default and registers ProfileObserver instances on tracks and billing. It also installs an
 * authorization callback and wires each button to a ProfileActionListener with its own code.
 * Without an authorization, a StravaApiTask runs on a new thread, and a redirect intent carrying
 * code and scope starts another. UI refreshes go through updateUi, which posts a ProfileUpdateTask
 * to the main thread, and onDestroy removes both observers.
 */
package obbenex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.strava.api.StravaApi;
import app.strava.api.StravaApiTask;

import app.billing.BillingManager;
import app.billing.ProfileActionListener;
import app.billing.ProfileObserver;
import app.billing.ProfileUpdateTask;

import app.tracks.RefreshRunnable;

import app.cache.ImageDownloadTask;
import app.cache.UnitFormatter;

import java.util.Locale;

import obbenex.strava.SummaryActivity;
import obbenex.strava.Tracks;
import obbenex.stravaanalytics.R;

public class UserProfileActivity extends AppCompatActivity {
	
	public final static int NO_FLAGS = 0;
	
	public ImageDownloadTask profileImageLoader;

	public StravaApi stravaApi;
	public Tracks tracks;
	public BillingManager billing;

	public ImageView athleteProfileView;
	public ViewGroup loggedInSection;
	public ViewGroup loggedOutSection;
	
	public TextView nameView;
	public TextView activitiesView;
	public TextView lastActivityView;
	public TextView distanceTotalView;
	public TextView distanceLastMonthView;
	public TextView distanceThisMonthView;
	public TextView loadingView;
	public TextView errorView;
	public TextView helpView;
    public TextView creditsView;
    public TextView buyDescriptionView;
    public Button buyButton;

	/**
	 * True while authorization is being set up at start. The callbacks, onResume and onNewIntent
	 * clear it, and while it is true the credits view shows the loading text.
	 */
	public boolean initializing;
	public ProfileObserver tracksObserver, billingObserver;
	/**
	 * Last authorization error. It is cleared on success or when an existing authorization is
	 * found; onUnauthorized leaves it as it is.
	 */
	public String authError;

	/** The authorization callback of this screen; RefreshRunnable reloads its activity's tracks. */
	public abstract class ProfileAuthCallback implements StravaApi.AuthorizationCallback {
		/**
		 * The outer screen, for code that holds this callback rather than the screen itself.
		 */
		public final UserProfileActivity activity = UserProfileActivity.this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("UserProfileActivity", "onCreate");
		setContentView(R.layout.user_profile);
		
		// metric units by default, except in countries using imperial units
		String country = Locale.getDefault().getCountry().toUpperCase();
		// US, GB, LR and MM default to imperial units, and a saved isMetric preference overrides
		// the default either way. Example: a GB locale gives metricDefault false.
		boolean metricDefault = !TextUtils.equals(country, "US") && !TextUtils.equals(country, "GB")
				&& !TextUtils.equals(country, "LR") && !TextUtils.equals(country, "MM");
		UnitFormatter.metric = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isMetric", metricDefault);
		SummaryActivity.init(this);
		// Locking StravaApi.class makes the check and the creation one step for all code that
		// locks the same class. The application context keeps the shared instance off this screen.
		synchronized (StravaApi.class) {
			Log.d("StravaAPI", "createInstance");
			if (null == StravaApi.instance) {
				StravaApi.instance = new StravaApi(getApplicationContext());
			}
			stravaApi = StravaApi.instance;
		}
		tracks = Tracks.getInstance(this);
		{
			// The observer is added on every onCreate and removed in onDestroy, so the shared
			// Tracks keeps none of an earlier instance of this screen.
			tracksObserver = new ProfileObserver(this, 0);
			tracks.addObserver(tracksObserver);
		}
		// Replaced on each onCreate, so authorization results reach the newest instance of this
		// screen. Each handler clears initializing before refreshing the UI, and only onAuthorized
		// also starts RefreshRunnable on a new thread.
		stravaApi.callback = new ProfileAuthCallback() {
			@Override
			public void onAuthorizeFailed(String error) {
				Log.w("UserProfileActivity", "Strava onAuthorizeFailed: " + error);
				initializing = false;
				authError = error;
				updateUi();
			}

			@Override
			public void onAuthorized() {
				Log.d("UserProfileActivity", "Strava onAuthorized, welcome " + stravaApi.athlete.getFriendlyName());
				initializing = false;
				authError = null;
				updateUi();
				new Thread(new RefreshRunnable(this)).start();
			}

			@Override
			public void onUnauthorized() {
				Log.d("UserProfileActivity", "Strava onUnauthorized");
				initializing = false;
				updateUi();
			}
		};

		{
			activitiesView = (TextView) findViewById(R.id.activities);
			lastActivityView = (TextView) findViewById(R.id.lastActivity);
			distanceTotalView = (TextView) findViewById(R.id.distanceTotal);
			distanceLastMonthView = (TextView) findViewById(R.id.distanceLastMonth);
			distanceThisMonthView = (TextView) findViewById(R.id.distanceThisMonth);
			loadingView = (TextView) findViewById(R.id.loading);
			errorView = (TextView) findViewById(R.id.error);
			helpView = (TextView) findViewById(R.id.help);
		}
		
		{
			loggedOutSection = (ViewGroup) findViewById(R.id.athleteLoggedOutSection);
			loggedOutSection.setOnClickListener(new ProfileActionListener(this, 0));
			
			ImageButton logInButton = (ImageButton) loggedOutSection.findViewById(R.id.signin);
			logInButton.setOnClickListener(new ProfileActionListener(this, 1));
		}

		{
			loggedInSection = (ViewGroup) findViewById(R.id.athleteLoggedInSection);
			loggedInSection.setOnClickListener(new ProfileActionListener(this, 2));
			athleteProfileView = (ImageView) loggedInSection.findViewById(R.id.athleteProfile);
			nameView = (TextView) loggedInSection.findViewById(R.id.athleteName);

			Button viewTracksButton = (Button) loggedInSection.findViewById(R.id.viewTracks);
			viewTracksButton.setOnClickListener(new ProfileActionListener(this, 3));

			Button viewProfileButton = (Button) loggedInSection.findViewById(R.id.viewOnStrava);
			viewProfileButton.setOnClickListener(new ProfileActionListener(this, 4));

			ImageButton logoutButton = (ImageButton) loggedInSection.findViewById(R.id.logout);
			logoutButton.setOnClickListener(new ProfileActionListener(this, 5));
		}

		{
			Button config = (Button) findViewById(R.id.configButton);
			config.setOnClickListener(new ProfileActionListener(this, 6));
		}

		{
            creditsView = (TextView) this.findViewById(R.id.credits);
            buyDescriptionView = (TextView) this.findViewById(R.id.buyDescription);
            
			buyButton = (Button) this.findViewById(R.id.buyButton);
            buyButton.setOnClickListener(new ProfileActionListener(this, 7));
            
            billing = BillingManager.getInstance(this);
        	billingObserver = new ProfileObserver(this, 1);
        	billing.addObserver(billingObserver);
        }
        

		// With an existing authorization the screen shows at once. Otherwise the loading state
		// shows first and a StravaApiTask runs on its own thread.
		if (null != stravaApi.authorization) {
			Log.d("UserProfileActivity", "StravaAPI authorized");
			initializing = false;
			authError = null;
			updateUi();
		} else {
			Log.d("UserProfileActivity", "StravaAPI not authorized, initializing");
			initializing = true;
			updateUi();
			new Thread(new StravaApiTask(stravaApi, 1)).start();
		}

		// The launch intent can already be the sign-in redirect, so it gets the same handling as
		// one from onNewIntent.
		handleIntent(getIntent());
	}
	
	public final void handleIntent (Intent intent) {
		if (null != intent) {
			Uri uri = intent.getData();
			if (null != uri) {
				// Used only for the log line.
				String params = uri.getSchemeSpecificPart();
		    	Log.d("UserProfileActivity", "got intent: " + (null != params ? params : ""));
				
				StravaApi api = stravaApi;
				Uri data = intent.getData();
				// Only URIs starting with the redirect address count; any other data URI is
				// ignored.
				if (null != data && data.toString().startsWith(StravaApi.redirectUri)) {
					Log.d("StravaAPI", "handleIntent");
					api.authCode = data.getQueryParameter("code");
					Log.d("StravaAPI", "code: " + api.authCode);
					api.scope = data.getQueryParameter("scope");
					Log.d("StravaAPI", "scope: " + api.scope);
					String scope = api.scope;
					// A missing scope, or one containing neither accepted scope, fails through the
					// callback installed in onCreate, which stores the message and refreshes the
					// UI. Otherwise a StravaApiTask runs on a new thread.
					if (null != scope && (scope.contains(StravaApi.primaryScope) || api.scope.contains(StravaApi.secondaryScope))) {
						new Thread(new StravaApiTask(api, 0)).start();
					} else {
						api.callback.onAuthorizeFailed("no rights");
					}
				}
			}
		}
	}
	
	/**
	 * Callable from any thread: runOnUiThread posts the task to the main thread, or runs it at
	 * once when called there.
	 */
	public final void updateUi () {
		runOnUiThread(new ProfileUpdateTask(this, 0));
	}
	
	/**
	 * Changes views directly, so it must run on the main thread. If billing is not ready, the buy
	 * button shows but is disabled, and the credits show the loading text during start-up and
	 * nothing otherwise. If billing is ready with no-ads or a subscription, the purchase views are
	 * hidden. Otherwise the button is enabled once packs exist, and the credits show the current
	 * label.
	 */
	public final void updateSubscriptionViews(){
	    if (billing.billingReady){
	    	if (billing.hasNoAds() || billing.hasSubscription()){
                buyButton.setVisibility(View.GONE);
                buyDescriptionView.setVisibility(View.GONE);
                creditsView.setText(getString(R.string.subscription));
	    	} else {
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setEnabled(billing.packs != null);
                buyDescriptionView.setVisibility(View.VISIBLE);
                creditsView.setText(billing.getCreditsLabel());
	    	}
        } else {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setEnabled(false);
            buyDescriptionView.setVisibility(View.VISIBLE);
            creditsView.setText(initializing? getString(R.string.loading) : "");
        }
	}
	
	@Override
	public void onNewIntent (Intent intent) {
		// A redirect reaching the running screen arrives here. initializing is cleared first, so
		// the UI leaves the loading state before the intent is handled.
		super.onNewIntent(intent);
		Log.d("UserProfileActivity", "onNewIntent");
		initializing = false;
		updateUi();
		handleIntent(intent);
	}
	
	@Override
	public void onResume() {
		// Refreshes both the profile views and the purchase views each time the screen returns.
		super.onResume();
		Log.d("UserProfileActivity", "onResume");
		initializing = false;
		updateUi();
		updateSubscriptionViews();
	}

	@Override
	public void onDestroy() {
		// The shared Tracks and BillingManager outlive this screen, so the observers added in
		// onCreate are removed here.
		super.onDestroy();
		tracks.deleteObserver(tracksObserver);
		billing.deleteObserver(billingObserver);
	}
}
