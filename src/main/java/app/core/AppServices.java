package app.core;

import android.os.Build;

import com.google.android.gms.ads.internal.b_2;
import com.google.android.gms.internal.ads.b0_2;
import com.google.android.gms.internal.ads.f0_2;
import com.google.android.gms.internal.ads.j0_2;
import com.google.android.gms.internal.ads.k0_2;
import com.google.android.gms.internal.ads.l0_2;
import com.google.android.gms.internal.ads.n_2;
import com.google.android.gms.internal.ads.o0_2;
import com.google.android.gms.internal.ads.q0_2;
import com.google.android.gms.internal.ads.s_2;
import com.google.android.gms.internal.ads.sc;
import com.google.android.gms.internal.ads.x0_2;
import com.google.android.gms.internal.ads.zd;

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

/**
 * Process-wide holder of shared services, built once when the class loads. INSTANCE is a non-final
 * static, so the static getters read whichever instance is assigned last.
 */
public final class AppServices {
    public static AppServices INSTANCE = new AppServices();

    public final NetworkHelper networkHelper;
    public final TaskExecutor taskExecutor;
    public final j0_2 requestStore;
    public final x0_2 cookieStore;
    public final ImageDecoder imageDecoder;
    public final sc bitmapPool;
    public final f0_2 analyticsTracker;
    public final EventListeners eventListeners;
    public final com.google.android.gms.internal.ads.ad configReader;
    public final AdTargeting adTargeting;
    public final b_2 adsService;
    public final zd frameBuffer;
    public final l0_2 gateway;
    public final UrlRouter urlRouter;
    public final q0_2 settingsStore;
    public final n_2 profileCache;
    public final Compositor compositor;
    public final MediaPlayerHelper mediaPlayer;
    public final VideoDecoder videoDecoder;
    public final TaskExecutor uiExecutor;
    public final ContextProvider contextProvider;
    public final s_2 deviceInfo;
    public final zd mainThreadDispatcher;
    public final b0_2 scheduler;
    public final o0_2 cacheWriter;
    public final PrefsStore prefs;
    public final StorageManager storageManager;

    /**
     * Every service is created first and assigned afterwards, so no field is visible until all
     * constructors have run. Constructor arguments such as 1, 2, 0, 5 and 10 are passed unchanged
     * to the service types.
     */
    public AppServices() {
        NetworkHelper networkHelper = new NetworkHelper();
        TaskExecutor taskExecutor = new TaskExecutor(1);
        j0_2 requestStore = new j0_2();
        x0_2 cookieStore = new x0_2();
        BaseImageDecoder imageDecoder;
        // Picks the decoder by running API level, checking the highest level first. Reordering the
        // checks would let a newer device fall into an older branch, because every branch tests
        // only a lower bound.
        if (Build.VERSION.SDK_INT >= 28) {
            imageDecoder = new k0_2();
        } else if (Build.VERSION.SDK_INT >= 26) {
            imageDecoder = new ImageDecoderApi26();
        } else if (Build.VERSION.SDK_INT >= 24) {
            imageDecoder = new ImageDecoderApi24();
        } else {
            // Below API 24 the plain base decoder is used.
            imageDecoder = new BaseImageDecoder();
        }
        sc bitmapPool = new sc();
        f0_2 analyticsTracker = new f0_2();
        EventListeners eventListeners = new EventListeners();
        com.google.android.gms.internal.ads.ad configReader =
                new com.google.android.gms.internal.ads.ad();
        // Shared singleton, not a fresh instance, so every holder sees the same targeting object.
        AdTargeting adTargeting = DefaultAdTargeting.INSTANCE;
        b_2 adsService = new b_2();
        zd frameBuffer = new zd(0);
        l0_2 gateway = new l0_2();
        UrlRouter urlRouter = new UrlRouter(10);
        q0_2 settingsStore = new q0_2(0);
        n_2 profileCache = new n_2();
        Compositor compositor = new Compositor(0);
        MediaPlayerHelper mediaPlayer = new MediaPlayerHelper();
        VideoDecoder videoDecoder = new VideoDecoder(0);
        TaskExecutor uiExecutor = new TaskExecutor(2);
        ContextProvider contextProvider = new ContextProvider();
        s_2 deviceInfo = new s_2();
        zd mainThreadDispatcher = new zd(5);
        b0_2 scheduler = new b0_2();
        o0_2 cacheWriter = new o0_2();
        PrefsStore prefs = new PrefsStore();
        StorageManager storageManager = new StorageManager();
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
        // These collections are created and then discarded; no field keeps them.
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
     * Static shortcuts that read through INSTANCE, so they follow any reassignment of it.
     */
    public static f0_2 getAnalyticsTracker() {
        return INSTANCE.analyticsTracker;
    }

    public static AdTargeting getAdTargeting() {
        return INSTANCE.adTargeting;
    }

    public static q0_2 getSettingsStore() {
        return INSTANCE.settingsStore;
    }
}
