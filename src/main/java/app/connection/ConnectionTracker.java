package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.google.android.gms.common.wrappers.Wrappers;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide helper that refuses to bind to services in stopped packages.
 */
public class ConnectionTracker {

    public volatile static ConnectionTracker instance;
    public static final Object instanceLock = new Object();
    /**
     * All four lists share one immutable empty list.
     */
    public final List<String> primaryList = Collections.EMPTY_LIST;
    public final List<String> secondaryList = primaryList;
    public final List<String> tertiaryList = secondaryList;
    public final List<String> quaternaryList = tertiaryList;

    public final boolean bindSafely(Context context, Intent intent, ServiceConnection serviceconnection, int i)
    {
        boolean flag = false;
        ComponentName componentname = intent.getComponent();
        if(componentname != null)
        {
            String s = componentname.getPackageName();
            "com.google.android.gms".equals(s);
            // If the package is not installed, the lookup throws and the flag stays false, so the
            // bind is still attempted.
            try
            {
                // 0x200000 marks an application in the stopped state
                if((Wrappers.packageManager(context).getApplicationInfo(s, 0).flags & 0x200000)!= 0)
                    flag = true;
                else
                    flag = false;
            }
            catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) { }
        } if(flag)
        {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            // Returns false without calling bindService, the same result as a bind that fails.
            return false;
        }
        return context.bindService(intent, serviceconnection, i);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ConnectionTracker getInstance()
    {
        if(instance == null)
            synchronized(instanceLock)
            {
                if(instance == null)
                    instance = new ConnectionTracker();
            }
        return instance;
    }
}
