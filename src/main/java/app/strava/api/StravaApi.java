package app.strava.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import app.cache.CacheFolder;
import app.cache.HttpUtility;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obbenex.strava.Athlete;
import obbenex.strava.AuthorizeResponse;
import obbenex.strava.DetailedSegment;
import obbenex.strava.DetailedSegmentEffort;
import obbenex.strava.PhotoDetails;
import obbenex.strava.SegmentLeaderboard;
import obbenex.strava.SummaryActivity;

import types.CacheTypes;

/**
 * Client of the service's REST API (v3) and its OAuth sign-in. Every call blocks, so it runs off
 * the main thread. Answers are kept in the API cache folder and read back from there when the
 * caller allows the cache and the file exists.
 */
public class StravaApi {
    /** Preference: the service's base address; the API is under /api/v3, OAuth under /oauth. */
    public static final String PREF_BASE_URL = "apiBaseUrl";
    /**
     * Used only while the preference is unset; another server with the same paths can be set
     * through PREF_BASE_URL.
     */
    public static final String DEFAULT_BASE_URL = "https://www.strava.com";
    /** Preference: the base address of the static map images of the activities. */
    public static final String PREF_MAPS_URL = "mapsBaseUrl";
    /** Preferences: the OAuth client id and secret of the app; placeholders by default. */
    public static final String PREF_CLIENT_ID = "clientId";
    public static final String PREF_CLIENT_SECRET = "clientSecret";
    /** Preference: the saved authorization, the JSON of the token answer. */
    public static final String PREF_AUTHORIZATION = "authorization";

    /**
     * Sent as redirect_uri by authorize, so the redirect comes back to this app's handler.
     */
    public static final String redirectUri = "obbenex://authorize";
    // The redirect's granted scope must contain one of the two.
    public static final String primaryScope = "activity:read_all";
    public static final String secondaryScope = "activity:read";

    /**
     * Reads the service's dates ("2020-01-31T08:00:00Z") and skips fields that JDK classes declare
     * (Observable's, which the models extend), since reflection may not open them.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass().getName().startsWith("java.");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole type is skipped; only fields are filtered.
                    return false;
                }
            }).create();

    /**
     * Set from outside; getInstance returns null until then.
     */
    public static StravaApi instance;

    public final Context context;
    public final CacheFolder cache;
    public final HttpUtility http = new HttpUtility();
    public Athlete athlete;
    /** The access token; non-null while signed in. */
    public String authorization;
    public AuthorizeResponse authorizeResponse;
    /** Code and granted scope of the last OAuth redirect. */
    public String authCode;
    public String scope;
    public AuthorizationCallback callback;

    public interface AuthorizationCallback {
        void onAuthorized();

        void onAuthorizeFailed(String error);

        void onUnauthorized();
    }

    public StravaApi(Context context) {
        this.context = context;
        this.cache = new CacheFolder(context, CacheTypes.API);
    }

    public static StravaApi getInstance() {
        return instance;
    }

    public SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String baseUrl() {
        return preferences().getString(PREF_BASE_URL, DEFAULT_BASE_URL);
    }

    public String mapsBaseUrl() {
        return preferences().getString(PREF_MAPS_URL, "https://maps.googleapis.com");
    }

    public String clientId() {
        return preferences().getString(PREF_CLIENT_ID, "YOUR_CLIENT_ID");
    }

    public String clientSecret() {
        return preferences().getString(PREF_CLIENT_SECRET, "YOUR_CLIENT_SECRET");
    }

    /** Opens the service's authorize page in the browser; it redirects to redirectUri. */
    public void authorize(Context context) {
        // Requests read plus the primary scope; the user may grant less, which is why the
        // secondary scope is accepted too.
        Uri uri = Uri.parse(baseUrl() + "/oauth/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId())
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "read," + primaryScope).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity needs a new task, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Signed in with the given token answer; it is saved for the next start. */
    public void setAuthorization(AuthorizeResponse response) {
        authorizeResponse = response;
        athlete = response.athlete;
        authorization = response.access_token;
        // The whole answer is saved, refresh token included, so StravaApiTask can restore or
        // refresh it on the next start.
        preferences().edit().putString(PREF_AUTHORIZATION, gson.toJson(response)).apply();
    }

    /** Signed out: the saved authorization is forgotten. */
    public void forgetAuthorization() {
        authorizeResponse = null;
        authorization = null;
        athlete = null;
        // The in-memory fields are cleared at once; apply writes the preference change in the
        // background.
        preferences().edit().remove(PREF_AUTHORIZATION).apply();
    }

    /**
     * Asks the token endpoint for a token by the given grant (key: code or refresh_token); the
     * answer carries the token, its expiry and the athlete.
     */
    public AuthorizeResponse requestToken(String grantType, String key, String value) throws IOException {
        // Sent as a JSON body; the grant's own field, code or refresh_token, is added under the
        // given key.
        Map<String, String> body = new HashMap<>();
        body.put("client_id", clientId());
        body.put("client_secret", clientSecret());
        body.put("grant_type", grantType);
        body.put(key, value);
        return gson.fromJson(http.post(baseUrl() + "/oauth/token", gson.toJson(body)).body, AuthorizeResponse.class);
    }

    public void deauthorize() throws IOException {
        // The token goes in the query, escaped by Uri.encode; the answer's body is not used.
        http.post(baseUrl() + "/oauth/deauthorize?access_token=" + Uri.encode(authorization), null);
    }

    /**
     * The body of an API GET, from the cache when allowed and present; a fetched body is kept
     * under fileName. The token goes as the access_token query parameter.
     */
    public String get(String path, String fileName, boolean useCache) throws IOException {
        // A cached file is returned whatever its age, so only useCache false fetches anew.
        if (useCache && cache.exists(fileName)) {
            Log.d("StravaAPI", "read from file cache: " + fileName);
            return cache.readFile(fileName);
        }
        // "?page=1" gets "&access_token=…" appended, "/segments/5" gets "?access_token=…".
        String url = baseUrl() + "/api/v3" + path + (path.contains("?") ? "&" : "?") + "access_token=" + Uri.encode(authorization);
        String body = http.get(url).body;
        // Written only after a successful fetch, since failures throw first; a failed call leaves
        // the previous file in place.
        cache.writeFile(body, fileName);
        return body;
    }

    public List<SummaryActivity> listActivities(long athleteId, int page, int perPage, boolean useCache) throws IOException {
        // The file name holds athlete, page and page size, so each page is cached on its own and
        // athletes never share files.
        String json = get("/athlete/activities?page=" + page + "&per_page=" + perPage,
                String.format("listActivities_%d_%d_%d.json", athleteId, page, perPage), useCache);
        List<SummaryActivity> activities = gson.fromJson(json, new TypeToken<List<SummaryActivity>>() {}.getType());
        for (SummaryActivity activity : activities) {
            // Every parsed activity is initialised, whether it came from the cache or the network.
            activity.init();
        }
        return activities;
    }

    public SummaryActivity getActivityById(long id, boolean useCache) throws IOException {
        // All efforts are requested, so the activity carries the segment_efforts that FollowerList
        // reads.
        String json = get("/activities/" + id + "?include_all_efforts=true", String.format("getActivityById_%d.json", id), useCache);
        SummaryActivity activity = gson.fromJson(json, new SummaryActivityToken(this).getType());
        activity.init();
        return activity;
    }

    public List<PhotoDetails> getActivityPhotos(long id, boolean useCache) throws IOException {
        String json = get("/activities/" + id + "/photos?size=600", String.format("getActivityPhotos_%d.json", id), useCache);
        return gson.fromJson(json, new TypeToken<List<PhotoDetails>>() {}.getType());
    }

    public DetailedSegment getSegmentById(long id, boolean useCache) throws IOException {
        return gson.fromJson(get("/segments/" + id, String.format("getSegmentById_%d.json", id), useCache), DetailedSegment.class);
    }

    /** The signed-in athlete's efforts on the segment, fastest first. */
    public List<DetailedSegmentEffort> getSegmentEfforts(long segmentId, boolean useCache) throws IOException {
        // One request of up to 200 efforts.
        String json = get("/segment_efforts?segment_id=" + segmentId + "&per_page=200",
                String.format("getEffortsBySegmentId_%d.json", segmentId), useCache);
        return gson.fromJson(json, new TypeToken<List<DetailedSegmentEffort>>() {}.getType());
    }

    /** The leaderboard overall or among the athletes the athlete follows, ranked by time. */
    public SegmentLeaderboard getSegmentLeaderboard(long segmentId, long athleteId, boolean following, boolean useCache) throws IOException {
        String json = get("/segments/" + segmentId + "/leaderboard?per_page=200&following=" + following,
                leaderboardFileName(segmentId, athleteId, following), useCache);
        return gson.fromJson(json, SegmentLeaderboard.class);
    }

    /**
     * Also public so callers can find a board's cache file; following true and false are separate
     * files.
     */
    public String leaderboardFileName(long segmentId, long athleteId, boolean following) {
        // Segment 5, athlete 7, following gives getLeaderboard_5_7_true.json.
        return String.format("getLeaderboard_%d_%d_%b.json", segmentId, athleteId, following);
    }

    public void clearCaches() {
        // Empties only the API folder; images are kept under another cache type.
        cache.deleteAll();
    }
}
