/*
 * Runs the tracks screen: a tab pager of track fragments with search, filter, sort and order
 * controls, plus banner and full-page ads. onCreate fills the activity-scoped TracksHolder with
 * the objects from Tracks.getInstance and BillingManager.getInstance before the pager adapter is
 * set, so fragments that ask for the same view model find them. The search box and order button
 * drive viewModel.tracks.loader. When the tracks or the filter results change, observers post
 * updateViews to the UI thread, which refreshes the error and loading texts, the sort and order
 * buttons and the count on the third tab. The selected tab and the sort direction are saved in
 * shared preferences, and the observers are removed in onDestroy.
 */
package obbenex.ui.Tracks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import com.google.android.gms.ads.AdRequest;

import app.billing.BillingManager;
import app.billing.ProfileObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import androidx.lifecycle.ViewModelProviders;

import app.tracks.TrackPagerAdapter;
import app.tracks.TracksHolder;

import java.util.Observable;
import java.util.Observer;

import obbenex.strava.Tracks;
import obbenex.stravaanalytics.R;

public class TracksActivity extends AppCompatActivity {
    /**
     * Tab selected when no position has been saved yet.
     */
    public static final int DEFAULT_TAB = 0;
    public TracksHolder viewModel;
    public TabLayout tabs;
    public TextView errorView, loadingView;
    public SearchView searchView;
    public MaterialButton orderButton, sortButton, filterButton;
    // ads
    public AdView adView;
    public InterstitialAd fullPageAd;
    /**
     * Kept so onDestroy can delete exactly the observers added in onCreate.
     */
    public Observer tracksObserver, filterObserver, billingObserver;

    //
    // Lifecycle management
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TracksActivity", "onCreate");

        setContentView(R.layout.activity_tracks);

        viewModel = ViewModelProviders.of(this).get(TracksHolder.class);
        viewModel.tracks = Tracks.getInstance(this);
        viewModel.analysisStore = BillingManager.getInstance(this);

        // Set up ViewPager with TrackPagerAdapter.
        ViewPager viewPager = findViewById(R.id.view_pager);
        // With this behaviour only the visible page's fragment reaches the resumed state, while
        // the others stop at started.
        viewPager.setAdapter(new TrackPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this));

        // Link TabLayout with ViewPager.
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        int defaultTab = getApplicationContext()
                .getSharedPreferences("TracksActivity", MODE_PRIVATE).getInt("tracksTab", DEFAULT_TAB);
        // The saved position must still be a valid tab, because getTabAt returns null when the
        // index is out of range.
        tabs.getTabAt(defaultTab).select();
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SharedPreferences.Editor editor = getApplicationContext()
                        .getSharedPreferences("TracksActivity", MODE_PRIVATE).edit();
                editor.putInt("tracksTab", tab.getPosition()); // remember the selected tab
                editor.apply();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // Added after the saved tab is selected, so restoring it does not write the same value
        // back.
        tabs.addOnTabSelectedListener(tabListener);

        errorView = findViewById(R.id.error);
        loadingView = findViewById(R.id.loading);
        searchView = findViewById(R.id.search);
        // Set before the listener is attached, so restoring the last query does not start a new
        // filter.
        searchView.setQuery(viewModel.tracks.loader.lastConstraint.toString(), false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to SearchView's default handling; filtering
                // already ran as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; the results reach the screen through filterObserver,
                // not through this return value.
                viewModel.tracks.loader.filter(newText);
                return false;
            }
        });
        filterButton = findViewById(R.id.filter);
        filterButton.setText(getResources().getString(R.string.filter).toLowerCase());
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TracksFilterDialog dialogFragment = new TracksFilterDialog();
                dialogFragment.show(getSupportFragmentManager(), null);
            }
        });
        sortButton = findViewById(R.id.sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TracksSortDialog dialogFragment = new TracksSortDialog();
                dialogFragment.show(getSupportFragmentManager(), null);
            }
        });
        orderButton = findViewById(R.id.orderIncreasing);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TracksFilter ft = viewModel.tracks.loader; // reverse order
                // Flips the direction, saves it, then re-runs the filter with the current query,
                // so filterObserver fires and updateViews redraws the arrow icon.
                ft.orderIncreasing = !ft.orderIncreasing;
                SharedPreferences.Editor editor = ft.context.getSharedPreferences("TracksFilter", MODE_PRIVATE).edit();
                editor.putBoolean("mOrderIncreasing", ft.orderIncreasing);
                editor.apply();
                ft.filter(ft.lastConstraint);
            }
        });

        viewModel.tracks.addObserver(tracksObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Observable may notify from any thread, and runOnUiThread runs the refresh at
                // once when already on the UI thread or queues it otherwise.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("TracksActivity", "tracks updated");
                        updateViews();
                    }
                });
            }
        });
        viewModel.tracks.loader.changeNotifier.addObserver(filterObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("TracksActivity", "filter results updated");
                        updateViews();
                    }
                });
            }
        });
        //
        // ads
        //
        adView = findViewById(R.id.adView);
        // create the full page ad
        BillingManager billingManager = viewModel.analysisStore;
        // For example, 6 credits hide both ads, while 5 credits with no purchase show them.
        boolean disabled = billingManager.noAdsPurchase != null || billingManager.getAvailableCredits() > 5;
        if (disabled) { // no ads if the user paid or has more than 5 remaining
            adView.setVisibility(View.GONE);
            // A null fullPageAd marks that ads are off for this screen.
            fullPageAd = null;
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            fullPageAd = new InterstitialAd(this, 7);
            fullPageAd.setAdUnitId(getResources().getString(R.string.FullPageAdUnitID));
            fullPageAd.loadAd(new AdRequest.Builder().build());
        }
        viewModel.analysisStore.addObserver(billingObserver = new ProfileObserver(this));

        // First refresh with whatever state the tracks already hold.
        updateViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracks and billing outlive this screen, so its observers go with it.
        viewModel.tracks.deleteObserver(tracksObserver);
        viewModel.tracks.loader.changeNotifier.deleteObserver(filterObserver);
        viewModel.analysisStore.deleteObserver(billingObserver);
    }

    //
    //
    //  helpers
    //
    //
    public final void updateViews() {
        // Any exception is logged and swallowed, so the views set after the failing step keep
        // their old state.
        try {
            errorView.setText(viewModel.tracks.error);
            // Hidden for both a null and an empty error text.
            errorView.setVisibility(TextUtils.isEmpty(viewModel.tracks.error) ? View.GONE : View.VISIBLE);
            loadingView.setVisibility(viewModel.tracks.isLoaded() ? View.GONE : View.VISIBLE);

            //
            // bottom menu
            //
            TracksFilter tf = viewModel.tracks.loader;
            String[] orderNames = TracksFilter.getOrderByNames(this);
            // orderNames is indexed by the enum ordinal, so the names array must follow the order
            // of the orderBy constants.
            sortButton.setText(orderNames[tf.orderBy.ordinal()]);
            orderButton.setIcon(getResources().getDrawable(
                    tf.orderIncreasing ? R.drawable.ic_arrow_drop_up_black_24dp : R.drawable.ic_arrow_drop_down_black_24dp));

            TabLayout tabs = findViewById(R.id.tabs);
            // The tab at index 2 shows how many activities the current filter returns, for example
            // "Activities (12)".
            tabs.getTabAt(2)
                    .setText(String.format("%s (%d)", getResources().getString(R.string.activities), viewModel.tracks.loader.activities.size()));
        } catch (Exception e) {
            Log.e("TracksActivity", "exception: " + e.getMessage());
        }
    }
}
