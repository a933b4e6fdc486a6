/*
 * Process-wide singleton, created lazily, that binds to services but declines when the target
 * package is marked stopped. bindSafely checks only intents that name an explicit component;
 * implicit intents go straight to Context.bindService.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.wrappers.Wrappers;

import java.util.Collections;
import java.util.List;

public class ConnectionTracker {

    public volatile static ConnectionTracker instance;
    public static final Object instanceLock = new Object();
    /**
     * All four lists refer to the same immutable empty list.
     */
    public final List<String> primaryList = Collections.EMPTY_LIST;
    public final List<String> secondaryList = primaryList;
    public final List<String> tertiaryList = secondaryList;
    public final List<String> quaternaryList = tertiaryList;

    public final boolean bindSafely(Context context, Intent intent, ServiceConnection connection, int flags)
    {
        boolean stopped = false;
        ComponentName component = intent.getComponent();
        if(component != null)
        {
            String packageName = component.getPackageName();
            // If the package is not installed, the lookup throws and stopped stays false, so the
            // bind is still attempted.
            try
            {
                // Reads the target package's stopped flag through the Play services
                // package-manager wrapper.
                stopped = (Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
            }
            catch(PackageManager.NameNotFoundException e) { }
        }
        if(stopped)
        {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            // Returns false, the same value bindService gives when it cannot bind, so callers
            // handle both cases alike.
            return false;
        }
        return context.bindService(intent, connection, flags);
    }

    public static ConnectionTracker getInstance()
    {
        // The field is volatile so a thread that sees it non-null also sees a fully built object;
        // the second check inside the lock keeps two threads that both saw null from creating two
        // instances.
        if(instance == null)
            synchronized(instanceLock)
            {
                if(instance == null)
                    instance = new ConnectionTracker();
            }
        return instance;
    }
}
