/*
 * Checks that ConnectionTracker.bindSafely refuses to bind a service whose package the package
 * manager marks as stopped, and binds otherwise. A package carrying FLAG_STOPPED is installed
 * through Robolectric's package manager shadow, and the application shadow's list of bound
 * connections shows whether a bind reached the context.
 */
package app.connection;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    @Test
    public void bindsUnlessThePackageIsStopped() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "org.example.stopped";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = stopped.packageName;
        // FLAG_STOPPED is the only flag this package's application info carries.
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(stopped);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { }
            public void onServiceDisconnected(ComponentName name) { }
        };
        ConnectionTracker tracker = ConnectionTracker.getInstance();
        // The call returns false for the stopped package.
        assertFalse(tracker.bindSafely(app, new Intent().setClassName(stopped.packageName, "S"), connection, Context.BIND_AUTO_CREATE));
        // A refused bind never reaches the context, so no connection is recorded.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        // The app's own package is not stopped, so this bind goes through and its connection is
        // the first one recorded.
        assertTrue(tracker.bindSafely(app, new Intent().setClassName(app, "S"), connection, Context.BIND_AUTO_CREATE));
        assertEquals(connection, shadowOf(app).getBoundServiceConnections().get(0));
    }
}
