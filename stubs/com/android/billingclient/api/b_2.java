// Stand-in for Play Billing's client implementation: connects at once and answers unpaid.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.billing.PurchaseUpdateListener;
import billingapi.BillingResponseCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class b_2 extends a_2 {
    /** The purchases the stand-in store holds: none, as it answers unpaid. */
    public static final List<Purchase> owned = new ArrayList<>();

    public final String b;
    public final Context e;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final PurchaseUpdateListener listener;
    // features the store supports; p: pending purchases enabled
    public boolean h = true, j = true, k = true, m = true, n = true, o = true, p;
    boolean ready;

    public b_2(String libraryVersion, boolean pendingPurchases, Context context, PurchaseUpdateListener listener) {
        b = libraryVersion;
        p = pendingPurchases;
        e = context;
        this.listener = listener;
    }

    public boolean a() {
        return ready;
    }

    /**
     * The listener hears OK before this returns, while Play Billing answers only once its service
     * has bound.
     */
    public void b(v0.b_2 listener) {
        ready = true;
        listener.b(BillingResponseCode.OK);
    }

    public Handler c() {
        return c;
    }

    /** Reports the result of a launched purchase to the purchases listener. */
    public void d(v0.d_2 result) {
        listener.onPurchasesUpdated(result, null);
    }

    /** The result when a request could not be started. */
    public v0.d_2 e() {
        return BillingResponseCode.ERROR;
    }

    /** Runs the request at once on the calling thread, so it never times out. */
    public <T> Future<T> f(Callable<T> task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        FutureTask<T> future = new FutureTask<>(task);
        future.run();
        return future;
    }
}
