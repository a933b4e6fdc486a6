/*
 * Builds one shared set of services when the class loads: the static INSTANCE field runs the
 * constructor, which creates every service into a local variable first and only then copies each
 * into a public final field. The image decoder is chosen by the running Android API level. The ad
 * targeting is not built here; it is the existing DefaultAdTargeting.INSTANCE. The three static
 * getters read through INSTANCE, so callers reach the services without holding an AppServices
 * reference.
 */
package app.core;

import android.os.Build;

import com.google.android.gms.ads.internal.AdsService;
import com.google.android.gms.internal.ads.AnalyticsTracker;
import com.google.android.gms.internal.ads.BitmapPool;
import com.google.android.gms.internal.ads.CacheWriter;
import com.google.android.gms.internal.ads.ConfigReader;
import com.google.android.gms.internal.ads.CookieStore;
import com.google.android.gms.internal.ads.DeviceInfo;
import com.google.android.gms.internal.ads.DispatchQueue;
import com.google.android.gms.internal.ads.Gateway;
import com.google.android.gms.internal.ads.ImageDecoderApi28;
import com.google.android.gms.internal.ads.ProfileCache;
import com.google.android.gms.internal.ads.RequestStore;
import com.google.android.gms.internal.ads.Scheduler;
import com.google.android.gms.internal.ads.SettingsStore;

import executors.TaskExecutor;

import helpers.MediaPlayerHelper;
import helpers.NetworkHelper;
import helpers.VideoDecoder;

import java.util.HashMap;
import java.util.LinkedList;

import platform.BaseImageDecoder;
import platform.Compositor;
import platform.EventListeners;
import platform.ImageDecoder;
import platform.ImageDecoderApi24;
import platform.ImageDecoderApi26;
import platform.PrefsStore;
import platform.StorageManager;
import platform.UrlRouter;

import provider.ContextProvider;

import targeting.AdTargeting;
import targeting.DefaultAdTargeting;

public final class AppServices {
    /**
     * Created during static initialization, so the first use of AppServices constructs every
     * service. The field is not final, and the getters read whichever instance it holds at the
     * moment of the call.
     */
    public static AppServices INSTANCE = new AppServices();

    public final NetworkHelper networkHelper;
    public final TaskExecutor taskExecutor;
    public final RequestStore requestStore;
    public final CookieStore cookieStore;
    public final ImageDecoder imageDecoder;
    public final BitmapPool bitmapPool;
    public final AnalyticsTracker analyticsTracker;
    public final EventListeners eventListeners;
    public final ConfigReader configReader;
    public final AdTargeting adTargeting;
    public final AdsService adsService;
    public final DispatchQueue frameBuffer;
    public final Gateway gateway;
    public final UrlRouter urlRouter;
    public final SettingsStore settingsStore;
    public final ProfileCache profileCache;
    public final Compositor compositor;
    public final MediaPlayerHelper mediaPlayer;
    public final VideoDecoder videoDecoder;
    public final TaskExecutor uiExecutor;
    public final ContextProvider contextProvider;
    public final DeviceInfo deviceInfo;
    public final DispatchQueue mainThreadDispatcher;
    public final Scheduler scheduler;
    public final CacheWriter cacheWriter;
    public final PrefsStore prefs;
    public final StorageManager storageManager;

    /**
     * Public, so more instances can be built. Each one gets its own new services, but all of them
     * share the same adTargeting object.
     */
    public AppServices() {
        NetworkHelper networkHelper = new NetworkHelper();
        TaskExecutor taskExecutor = new TaskExecutor(1);
        RequestStore requestStore = new RequestStore();
        CookieStore cookieStore = new CookieStore();
        // Declared as BaseImageDecoder, so each branch's decoder must be a BaseImageDecoder
        // subtype; the field then stores it as an ImageDecoder.
        BaseImageDecoder imageDecoder;
        // The checks run from the newest API level down, so the highest match wins. For example,
        // SDK 27 fails the 28 test, passes the 26 test and gets ImageDecoderApi26, while SDK 23
        // passes none and falls back to BaseImageDecoder.
        if (Build.VERSION.SDK_INT >= 28) {
            imageDecoder = new ImageDecoderApi28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            imageDecoder = new ImageDecoderApi26();
        } else if (Build.VERSION.SDK_INT >= 24) {
            imageDecoder = new ImageDecoderApi24();
        } else {
            imageDecoder = new BaseImageDecoder();
        }
        BitmapPool bitmapPool = new BitmapPool();
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        EventListeners eventListeners = new EventListeners();
        ConfigReader configReader = new ConfigReader();
        AdTargeting adTargeting = DefaultAdTargeting.INSTANCE;
        AdsService adsService = new AdsService();
        DispatchQueue frameBuffer = new DispatchQueue(0);
        Gateway gateway = new Gateway();
        UrlRouter urlRouter = new UrlRouter(10);
        SettingsStore settingsStore = new SettingsStore(0);
        ProfileCache profileCache = new ProfileCache();
        Compositor compositor = new Compositor(0);
        MediaPlayerHelper mediaPlayer = new MediaPlayerHelper();
        VideoDecoder videoDecoder = new VideoDecoder(0);
        // A separate TaskExecutor object from taskExecutor, built with a different argument; the
        // two fields never share an instance.
        TaskExecutor uiExecutor = new TaskExecutor(2);
        ContextProvider contextProvider = new ContextProvider();
        DeviceInfo deviceInfo = new DeviceInfo();
        // A separate DispatchQueue object from frameBuffer; the two fields never share an
        // instance.
        DispatchQueue mainThreadDispatcher = new DispatchQueue(5);
        Scheduler scheduler = new Scheduler();
        CacheWriter cacheWriter = new CacheWriter();
        PrefsStore prefs = new PrefsStore();
        StorageManager storageManager = new StorageManager();
        // All fields are assigned only after every service is built. An exception from any
        // constructor above therefore leaves no AppServices object, and because INSTANCE is
        // created in a static initializer, that exception surfaces as a class initialization
        // failure.
        this.networkHelper = networkHelper;
        this.taskExecutor = taskExecutor;
        this.requestStore = requestStore;
        this.cookieStore = cookieStore;
        this.imageDecoder = imageDecoder;
        this.bitmapPool = bitmapPool;
        this.analyticsTracker = analyticsTracker;
        this.eventListeners = eventListeners;
        this.configReader = configReader;
        this.adTargeting = adTargeting;
        this.adsService = adsService;
        this.frameBuffer = frameBuffer;
        this.gateway = gateway;
        this.urlRouter = urlRouter;
        this.settingsStore = settingsStore;
        new HashMap();
        new LinkedList();
        this.profileCache = profileCache;
        this.compositor = compositor;
        this.mediaPlayer = mediaPlayer;
        this.videoDecoder = videoDecoder;
        this.uiExecutor = uiExecutor;
        this.contextProvider = contextProvider;
        this.deviceInfo = deviceInfo;
        this.mainThreadDispatcher = mainThreadDispatcher;
        this.scheduler = scheduler;
        this.cacheWriter = cacheWriter;
        this.prefs = prefs;
        this.storageManager = storageManager;
    }

    /**
     * Reads INSTANCE at each call; the two getters below work the same way.
     */
    public static AnalyticsTracker getAnalyticsTracker() {
        return INSTANCE.analyticsTracker;
    }

    public static AdTargeting getAdTargeting() {
        return INSTANCE.adTargeting;
    }

    public static SettingsStore getSettingsStore() {
        return INSTANCE.settingsStore;
    }
}
