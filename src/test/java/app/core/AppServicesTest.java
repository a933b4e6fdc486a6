package app.core;

import com.google.android.gms.internal.ads.k0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import targeting.DefaultAdTargeting;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    @Test
    public void sharedServicesFollowTheInstance() {
        assertTrue(AppServices.INSTANCE.imageDecoder instanceof k0_2);
        assertSame(DefaultAdTargeting.INSTANCE, AppServices.getAdTargeting());
        AppServices.INSTANCE = new AppServices();
        assertSame(AppServices.INSTANCE.settingsStore, AppServices.getSettingsStore());
        assertSame(AppServices.INSTANCE.analyticsTracker, AppServices.getAnalyticsTracker());
    }
}
