/*
 * Binds the loader's tracks to list rows and routes taps on a row to the analysis screen, gated by
 * the billing state and an optional interstitial ad. getView fills a ViewHolder kept in each row's
 * tag and starts downloads whose callbacks write into the row only while it still shows the same
 * track id. The adapter observes the tracks model, the billing manager and each track it binds,
 * and every notification re-runs getView through notifyDataSetChanged on the UI thread. A tap goes
 * openAnalysis, then showAnalysis, then optionally the ad, then startAnalysisActivity, with
 * lastTrackId carrying the chosen track across the ad.
 */
package app.tracks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.billing.BillingManager;
import app.billing.ShopDialog;
import app.cache.ImageDownloadTask;
import app.cache.UnitFormatter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.util.Observable;
import java.util.Observer;

import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.AnalysisActivity;
import obbenex.ui.Tracks.TracksActivity;
import obbenex.ui.Tracks.TracksFilter;

/*
 * Adapter for the tracks list view.
 *
 * Each item shows a track and starts downloads for the athlete's profile image,
 * the static map and the primary photo thumb of the track.
 */
public class TrackAdapter extends ArrayAdapter implements Observer
{
    /**
     * Used as context for inflating rows, running downloads, building dialogs and starting the
     * analysis screen; its fullPageAd supplies interstitialAd.
     */
    public final TracksActivity activity;
    /**
     * The loader that owns the activities list and also acts as the list's Filter; count and items
     * are read from it directly.
     */
    public final TracksFilter dataSource;
    /**
     * Answers whether a track is already unlocked and holds the no-ads purchase and credit count.
     */
    public final BillingManager analysisStore;
    /**
     * May be null, in which case no listener is installed and showAnalysis always starts the
     * analysis directly.
     */
    public final InterstitialAd interstitialAd;
    /**
     * Id of the track whose analysis waits to start; 0 means nothing is pending.
     */
    public long lastTrackId = 0;

    /**
     * View references for one recycled row, plus the track bound to it now and its three
     * downloaders, so callbacks and rebinds can tell whether work belongs to the current track.
     */
    public static class ViewHolder
    {
        /**
         * Overwritten on each bind, so async callbacks compare against it to detect that the row
         * now shows another track.
         */
        public SummaryActivity track;

        public TextView errorView;
        public TextView loadingView;

        public View informationView;
        public ImageView profileImage;
        /**
         * Kept while its fileName matches the row's athlete, so rebinding the same athlete does
         * not restart the download or clear the image.
         */
        public ImageDownloadTask profileDownloader;
        public TextView athleteName;
        public TextView activityTypeAndDate;
        public TextView activityVisibility;
        public TextView activityName;
        public TextView activityDescription;
        public TextView distanceView;
        public TextView elevationView;
        public TextView durationView;

        // overall achievements
        public ViewGroup achievementsOverall;
        public TextView achievementsOverallNone;
        public ViewGroup overall1Section;
        public TextView overall1Count;
        public ViewGroup overall2Section;
        public TextView overall2Count;
        public ViewGroup overall3Section;
        public TextView overall3Count;
        public ViewGroup overall10Section;
        public TextView overall10Count;

        // personal achievements, only PRs
        public ViewGroup achievementsPersonal;
        public TextView achievementsPersonalNone;
        public ViewGroup personal1Section;
        public TextView personal1Count;
        public ViewGroup personal2Section;
        public TextView personal2Count;
        public ViewGroup personal3Section;
        public TextView personal3Count;

        public TextView kudosView;
        public TextView commentsView;

        public Button analyzeButton;
        public Button viewOnStravaButton;

        // container for thumb and map
        public View mapAndThumbContainer;
        public ImageView mapView;
        /**
         * Kept while its fileName matches map_<track id>, which stops a rebind of the same track
         * from downloading again.
         */
        public ImageDownloadTask mapDownloader;
        public TextView noThumbView;
        public ImageView thumbView;
        /**
         * Kept while its fileName matches the primary photo filename of the row's track.
         */
        public ImageDownloadTask thumbDownloader;
    }

    public TrackAdapter(TracksActivity context, TracksHolder viewModel)
    {
        // -1 is passed as the resource id because getView inflates R.layout.item_track itself; the
        // loader's list is handed to the superclass as its backing list.
        super(context, -1, viewModel.tracks.loader.activities);
        this.activity = context;
        this.dataSource = viewModel.tracks.loader;
        this.analysisStore = viewModel.analysisStore;
        this.interstitialAd = context.fullPageAd;

        // After the ad closes, the next ad is requested so one can be ready for the next tap, then
        // the pending analysis starts. On a load failure the analysis starts at once; if no tap is
        // pending, lastTrackId is 0 and nothing starts.
        if (this.interstitialAd != null)
        {
            this.interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    Log.d("TrackAdapter", "onAdClosed");

                    TrackAdapter.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                    startAnalysisActivity();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    Log.d("TrackAdapter", "onAdFailedToLoad");
                    startAnalysisActivity();
                }
            });
        }

        // Any change of the tracks model or of the billing state (a credit spent) triggers update,
        // which refreshes the whole list on the UI thread.
        viewModel.tracks.addObserver(this);
        viewModel.analysisStore.addObserver(this);
    }

    @Override
    public int getCount()
    {
        // A null list yields 0 rows instead of an exception.
        return dataSource.activities==null ? 0 : dataSource.activities.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Reads the same list as getCount, so positions refer to the loader's current list.
        return dataSource.activities.get(position);
    }

    @Override
    public Filter getFilter()
    {
        // The loader itself is the filter, so filtering replaces dataSource.activities, which
        // getCount and getItem read.
        return dataSource;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an id names a different track after the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        final ViewHolder holder;
        final SummaryActivity track;

        // View lookups run once per new row; recycled rows get their holder back from the tag set
        // below.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            itemView = inflater.inflate(R.layout.item_track, parent, false);
            holder = new ViewHolder();

            holder.errorView = itemView.findViewById(R.id.error);
            holder.loadingView = itemView.findViewById(R.id.loading);
            holder.informationView = itemView.findViewById(R.id.information);
            holder.profileImage = itemView.findViewById(R.id.athleteProfile);
            holder.athleteName = itemView.findViewById(R.id.athleteName);
            holder.activityTypeAndDate = itemView.findViewById(R.id.activityTypeAndDate);
            holder.activityVisibility = itemView.findViewById(R.id.activityVisibility);
            holder.activityName = itemView.findViewById(R.id.activityName);
            holder.activityDescription = itemView.findViewById(R.id.activityDescription);
            holder.distanceView = itemView.findViewById(R.id.distance);
            holder.elevationView = itemView.findViewById(R.id.elevation);
            holder.durationView = itemView.findViewById(R.id.duration);

            holder.achievementsOverall = itemView.findViewById(R.id.achievementsOverall);
            holder.achievementsOverallNone = itemView.findViewById(R.id.achievementsOverallNone);
            holder.overall1Section = itemView.findViewById(R.id.achievementsOverall1Section);
            holder.overall1Count = itemView.findViewById(R.id.achievementsOverall1Count);
            holder.overall2Section = itemView.findViewById(R.id.achievementsOverall2Section);
            holder.overall2Count = itemView.findViewById(R.id.achievementsOverall2Count);
            holder.overall3Section = itemView.findViewById(R.id.achievementsOverall3Section);
            holder.overall3Count = itemView.findViewById(R.id.achievementsOverall3Count);
            holder.overall10Section = itemView.findViewById(R.id.achievementsOverall10Section);
            holder.overall10Count = itemView.findViewById(R.id.achievementsOverall10Count);

            holder.achievementsPersonal = itemView.findViewById(R.id.achievementsPersonal);
            holder.achievementsPersonalNone = itemView.findViewById(R.id.achievementsPersonalNone);
            holder.personal1Section = itemView.findViewById(R.id.achievementsPersonal1Section);
            holder.personal1Count = itemView.findViewById(R.id.achievementsPersonal1Count);
            holder.personal2Section = itemView.findViewById(R.id.achievementsPersonal2Section);
            holder.personal2Count = itemView.findViewById(R.id.achievementsPersonal2Count);
            holder.personal3Section = itemView.findViewById(R.id.achievementsPersonal3Section);
            holder.personal3Count = itemView.findViewById(R.id.achievementsPersonal3Count);

            holder.kudosView = itemView.findViewById(R.id.kudos);
            holder.commentsView = itemView.findViewById(R.id.comments);

            holder.analyzeButton = itemView.findViewById(R.id.analyze);
            holder.viewOnStravaButton = itemView.findViewById(R.id.viewOnStrava);

            holder.mapAndThumbContainer = itemView.findViewById(R.id.mapAndThumb);
            holder.mapView = itemView.findViewById(R.id.map);
            holder.noThumbView = itemView.findViewById(R.id.nothumb);
            holder.thumbView = itemView.findViewById(R.id.thumb);

            itemView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) itemView.getTag();
        }

        // Any exception while binding one row is logged, and the row is returned partly filled
        // instead of breaking the whole list.
        try
        {
            holder.track = track = dataSource.activities.get(position);
            // The track's notifications reach update, which rebinds the visible rows, so newly
            // loaded details, photos or errors appear in the row.
            holder.track.addObserver(this);

            Resources resources = getContext().getResources();

            holder.errorView.setText(track.error);
            holder.errorView.setVisibility(track.hasError() ? View.VISIBLE : View.GONE);

            // progress spinner only for initial loading
            holder.loadingView.setVisibility(track.isLoaded() || track.hasError()? View.GONE : View.VISIBLE);

            // load image for profile
            String url = track.athlete.profile;
            // Keyed by athlete id, so athlete 42 is cached as "profile_42.jpg". This name is what
            // the cancel check compares.
            String filename = String.format("profile_%d.jpg", track.athlete.id);
            // A profile downloader for another athlete is cancelled, as the map downloader below,
            // so a recycled row loads the profile of its new athlete.
            if (holder.profileDownloader!=null && !TextUtils.equals(filename, holder.profileDownloader.fileName))
            {
                holder.profileDownloader.cancel(true);
                holder.profileDownloader = null;
            }
            // A download starts only with a URL and no downloader for this file. The image is
            // cleared first so a recycled row does not show the previous athlete until the bitmap
            // arrives.
            if (url!=null && holder.profileDownloader==null)
            {
                holder.profileImage.setImageResource(android.R.color.transparent);

                // The callbacks compare track.id, fixed at bind time, with current.track.id, the
                // track the row shows when the download ends, and drop results for a row that has
                // moved on.
                final ViewHolder current = holder;
                holder.profileDownloader = new ImageDownloadTask(activity, false, new ImageDownloadTask.ImageCallback()
                {
                    @Override
                    public void onSuccess(Bitmap bitmap)
                    {
                        if (track.id == current.track.id)
                        {
                            current.profileImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception exception)
                    {
                        if (track.id == current.track.id)
                        {
                            StringBuilder error = new StringBuilder();
                            error.append("cannot load profile: ").append(exception.getMessage());
                            // Only failures for the track still shown are recorded on it, and the
                            // error view shows track.error on the next bind.
                            track.setError(error.toString());
                        }
                    }
                });
                holder.profileDownloader.execute(filename, url);
            }

            String athleteName = track.athlete.getFriendlyName();
            holder.athleteName.setText(athleteName);

            // A subtype "Trail" adds " (Trail)", giving for example "Run (Trail)" followed by the
            // on_date string and the formatted start date; a null subtype adds nothing.
            String subtype = track.getSubtype()==null ? "" : String.format(" (%s)", track.getSubtype());

            holder.activityTypeAndDate.setText(String.format(
                    "%s%s %s %s",
                    track.getType(),
                    subtype,
                    resources.getString(R.string.on_date),
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(track.start_date_local)));
            holder.activityVisibility.setText(track.getVisibility(resources));
            holder.activityName.setText(track.name);
            holder.activityDescription.setText(track.description);
            holder.activityDescription.setVisibility(TextUtils.isEmpty(track.description) ? View.GONE : View.VISIBLE);
            holder.distanceView.setText(UnitFormatter.formatDistance(track.distance));
            holder.elevationView.setText(UnitFormatter.formatShortDistance(track.total_elevation_gain));
            holder.durationView.setText(UnitFormatter.formatDuration(track.getTime()));

            // achievements
            // show sections only after the detail call has been done the first time
            holder.achievementsOverall.setVisibility(track.isLoaded() ? View.VISIBLE : View.GONE);
            // The none label follows the top-10 total, while each rank section below follows its
            // own count.
            if (track.global_top10_count_total==0) holder.achievementsOverallNone.setVisibility(View.VISIBLE);
            else holder.achievementsOverallNone.setVisibility(View.GONE);
            // Each rank's section hides at 0; for example, a global_kom_count of 3 shows the
            // section with badge "x3".
            setCountBadge(track.global_kom_count, holder.overall1Section, holder.overall1Count);
            setCountBadge(track.global_kom2_count, holder.overall2Section, holder.overall2Count);
            setCountBadge(track.global_kom3_count, holder.overall3Section, holder.overall3Count);
            setCountBadge(track.global_top10_count, holder.overall10Section, holder.overall10Count);
            holder.achievementsPersonal.setVisibility(track.isLoaded() ? View.VISIBLE : View.GONE);
            // Same pattern as the overall block, using the top-3 total for the none label and the
            // three PR counts for the sections.
            if (track.athelete_top3_count_total==0) holder.achievementsPersonalNone.setVisibility(View.VISIBLE);
            else holder.achievementsPersonalNone.setVisibility(View.GONE);
            setCountBadge(track.athlete_pr_count, holder.personal1Section, holder.personal1Count);
            setCountBadge(track.athlete_pr2_count, holder.personal2Section, holder.personal2Count);
            setCountBadge(track.athlete_pr3_count, holder.personal3Section, holder.personal3Count);

            // 0 gives the no_kudos text, 1 the one_kudo format, and any other count the more_kudos
            // format, for example 5 formatted by UnitFormatter.formatNumber.
            int kudos = track.kudos_count;
            holder.kudosView.setText(
                    kudos==0 ? resources.getString(R.string.no_kudos) :
                    1==kudos ? String.format(resources.getString(R.string.one_kudo), UnitFormatter.formatNumber(kudos)) :
                               String.format(resources.getString(R.string.more_kudos), UnitFormatter.formatNumber(kudos)));

            // Uses the same three-way choice as kudos, with the comment strings.
            int comments = track.getComments();
            holder.commentsView.setText(
                    comments==0 ? resources.getString(R.string.no_comments) :
                    1==comments ? String.format(resources.getString(R.string.one_comment), UnitFormatter.formatNumber(comments)) :
                                String.format(resources.getString(R.string.more_comments), UnitFormatter.formatNumber(comments)));

            // Disabled until details are loaded; openAnalysis also checks isLoaded and only logs a
            // warning otherwise.
            holder.informationView.setEnabled(track.isLoaded());
            holder.informationView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openAnalysis(TrackAdapter.this, track);
                }

            });


            // on-click listener for analysis
            holder.analyzeButton.setEnabled(track.isLoaded());
            // The label switches to show_analysis once the billing manager reports access to this
            // track id.
            holder.analyzeButton.setText(resources.getString(analysisStore.hasAccessToTrack(track.id) ? R.string.show_analysis : R.string.analyze));
            holder.analyzeButton.setVisibility(track.isLoaded() ? View.VISIBLE : View.GONE);
            holder.analyzeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openAnalysis(TrackAdapter.this, track);
                }
            });

            // on-click listener for strava
            holder.viewOnStravaButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the track's URI with ACTION_VIEW in whichever app handles it;
                    // FLAG_ACTIVITY_NEW_TASK is added to the intent before starting it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, track.getViewOnStravaUri());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });

            // check if track has a static map
            String mapUrl = track.getStaticMapUrl();
            // Named by track id, so track 7 maps to "map_7.png", matched against the downloader's
            // fileName.
            String mapFileName = String.format("map_%d.png", track.id);
            boolean hasMap = !TextUtils.isEmpty(mapUrl);

            // kill map downloader if mapDownloader does not fit to mapFileName
            if (holder.mapDownloader!=null && !TextUtils.equals(mapFileName, holder.mapDownloader.fileName))
            {
                Log.d("TrackAdapter", "map downloader exists for other track: cancel it");
                holder.mapDownloader.cancel(true);
                holder.mapDownloader = null;
            }

            // Without a map URL the view is cleared. With a downloader already running for this
            // file, nothing changes, so the bitmap already set stays.
            if (!hasMap)
            {
                holder.mapView.setImageResource(android.R.color.transparent);
            }
            else if (holder.mapDownloader==null)
            {
                Log.d("TrackAdapter", String.format("track %d has map, start download", track.id));
                holder.mapView.setImageResource(android.R.color.transparent);

                final ViewHolder current = holder;
                holder.mapDownloader = new ImageDownloadTask(activity, false, new ImageDownloadTask.ImageCallback()
                {
                    @Override
                    public void onSuccess(Bitmap bitmap)
                    {
                        if (track.id == current.track.id)
                        {
                            Log.d("TrackAdapter", String.format("track %d map loaded and showing this track", track.id));
                            current.mapView.setImageBitmap(bitmap);
                        }
                        else
                        {
                            // A late map for a track the row no longer shows is only logged.
                            Log.d("TrackAdapter", String.format("track %d map loaded, but showing track %d", track.id, current.track.id));
                        }
                    }

                    @Override
                    public void onError(Exception exception)
                    {
                        if (track.id == current.track.id)
                        {
                            StringBuilder error = new StringBuilder();
                            error.append("cannot load map: ").append(exception.getMessage());
                            track.setError(error.toString());
                        }
                    }
                });
                holder.mapDownloader.execute(mapFileName, mapUrl);
            }


            // check if track has a picture, but download only the primary one
            String photoFileName = track.getPrimaryPhotoFilename();
            // photoFileName is null until photo URLs are known; a downloader never matches null,
            // so it is cancelled in that case too.
            if (holder.thumbDownloader!=null && !TextUtils.equals(photoFileName, holder.thumbDownloader.fileName))
            {
                Log.d("TrackAdapter", "photo downloader exists for other track: cancel it");
                holder.thumbDownloader.cancel(true);
                holder.thumbDownloader = null;
            }

            // Three cases follow: no photos shows the no-thumb label; photos counted but no
            // filename yet shows an empty thumb; a known filename without a downloader starts the
            // download.
            boolean hasPhoto = track.total_photo_count>0;
            if (!hasPhoto)
            {
                holder.thumbView.setImageResource(android.R.color.transparent);

                holder.thumbView.setVisibility(View.GONE);
                holder.noThumbView.setVisibility(View.VISIBLE);
            }
            else if (photoFileName==null)
            {
                // still waiting for photo urls
                holder.thumbView.setImageResource(android.R.color.transparent);

                holder.thumbView.setVisibility(View.VISIBLE);
                holder.noThumbView.setVisibility(View.GONE);
            }
            else if (holder.thumbDownloader==null)
            {
                // photo(s) ready to be downloaded
                Log.d("TrackAdapter", String.format("track %d has %d photos, start download", track.id, track.total_photo_count));

                holder.thumbView.setImageResource(android.R.color.transparent);

                holder.thumbView.setVisibility(View.VISIBLE);
                holder.noThumbView.setVisibility(View.GONE);

                final ViewHolder current = holder;
                holder.thumbDownloader = new ImageDownloadTask(activity, false, new ImageDownloadTask.ImageCallback()
                {
                    @Override
                    public void onSuccess(Bitmap bitmap)
                    {
                        if (track.id == current.track.id)
                        {
                            Log.d("TrackAdapter", String.format("track %d thumb loaded and showing this track", track.id));
                            current.thumbView.setImageBitmap(bitmap);
                        }
                        else
                        {
                            Log.d("TrackAdapter", String.format("track %d thumb loaded, but showing track %d", track.id, current.track.id));
                        }
                    }

                    @Override

                    public void onError(Exception exception)
                    {
                        if (track.id == current.track.id)
                        {
                            StringBuilder error = new StringBuilder();
                            error.append("cannot load thumb: ").append(exception.getMessage());
                            track.setError(error.toString());
                        }
                    }
                });

                String photoUrl = track.getPrimaryPhotoUrl();
                holder.thumbDownloader.execute(photoFileName, photoUrl);
            }

            // Hidden only when there is neither a map URL nor any photo; a track with photos but
            // no map shows the container with an empty map view.
            holder.mapAndThumbContainer.setVisibility(hasMap || hasPhoto ? View.VISIBLE : View.GONE);

            // also load details
            track.loadDetailsAsync(getContext());
        }
        catch (Exception e)
        {
            // Only the message is logged, and the partly bound row is still returned.
            Log.e("TrackAdapter", String.format("exception while updating track on position %d: %s", position, e.getMessage()));
        }

        return itemView;
    }

    /*
     * Opens the analysis for the track represented by activity.
     *
     * Without access to the track it asks for confirmation if the no-ads purchase
     * or credits are available, else it shows the shop dialog.
     */
    public static void openAnalysis(final TrackAdapter adapter, final SummaryActivity activity)
    {
        // A track without loaded details only logs a warning, since the segment effort count for
        // the dialog comes from those details.
        if (activity.isLoaded())
        {
            if (adapter.analysisStore.hasAccessToTrack(activity.id))
            {
                adapter.showAnalysis(activity);
            }
            else
            {
                // check on available credits
                Resources resources = adapter.getContext().getResources();
                BillingManager store = adapter.analysisStore;
                // The no-ads purchase counts as access to analysis even with zero credits;
                // otherwise at least one credit is needed.
                boolean hasCredits = (store.noAdsPurchase!=null || store.getAvailableCredits() > 0);
                if (hasCredits)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                    String title = resources.getString(R.string.analyze);
                    builder.setTitle(title);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    // The warning is filled with the number of segment efforts in the track.
                    String message = String.format(resources.getString(R.string.analyze_warning), activity.segment_efforts.size());
                    builder.setMessage(message);

                    String buttonYes = resources.getString(android.R.string.yes);
                    // Only "yes" goes on to ConfirmPurchaseListener; "no" has a null listener and
                    // just closes the dialog.
                    ConfirmPurchaseListener listener = new ConfirmPurchaseListener(adapter, activity);
                    builder.setPositiveButton(buttonYes, listener);
                    String buttonNo = resources.getString(android.R.string.no);
                    builder.setNegativeButton(buttonNo, null);

                    builder.create().show();
                }
                else
                {
                    new ShopDialog(adapter.activity).show();
                }
            }
        }
        else
        {
            Log.w("TrackAdapter", "track not loaded");
        }
    }

    /**
     * Records the track first, so startAnalysisActivity knows it whether called here or later from
     * the ad listener.
     */
    public final void showAnalysis(SummaryActivity activity)
    {
        lastTrackId = activity.id;

        // show ad before analysis activity
        boolean isAdReady = interstitialAd!=null && interstitialAd.isLoaded();
        // The ad is shown only when loaded and the track is not yet unlocked. The call from
        // openAnalysis's access branch therefore always starts the analysis directly.
        if (isAdReady && !analysisStore.hasAccessToTrack(activity.id))
        {
            Log.d("TrackAdapter", "show analysis activity after ad");
            interstitialAd.show();
        }
        else
        {
            Log.d("TrackAdapter", "show analysis activity directly");
            startAnalysisActivity();
        }
    }

    public final void startAnalysisActivity()
    {
        Log.d("TrackAdapter", String.format("startAnalysisActivity %d", lastTrackId));
        // 0 means nothing is pending, for example when the ad listener fires for a background load
        // failure. Resetting to 0 after starting keeps a later ad callback from opening the same
        // analysis again.
        if (0 != lastTrackId)
        {
            Intent intent = new Intent(activity, AnalysisActivity.class);
            // Passed as a long extra under "trackId".
            intent.putExtra("trackId", lastTrackId);
            activity.startActivity(intent);
            lastTrackId = 0;
        }
    }

    /*
     * Hides the section for a zero count; the "x<count>" badge is shown only if the count is greater than 1
     */
    public final void setCountBadge(int countValue, ViewGroup countSection, TextView countBadge)
    {
        // For example, 0 hides the section, 1 shows it without a badge, and 4 shows it with "x4".
        if (countValue==0)
        {
            countSection.setVisibility(View.GONE);
        }
        else
        {
            countSection.setVisibility(View.VISIBLE);

            if (1==countValue)
                countBadge.setVisibility(View.GONE);
            else
            {
                countBadge.setVisibility(View.VISIBLE);
                countBadge.setText(String.format("x%d", countValue));
            }
        }
    }

    @Override
    public void update(Observable observer, Object o)
    {
        // Notifications may come from any thread that changes a track, the tracks model or the
        // billing state; posting keeps notifyDataSetChanged, and the getView calls it triggers, on
        // the UI thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                notifyDataSetChanged();
            }
        });
    }
}
