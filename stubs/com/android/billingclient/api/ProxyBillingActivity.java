// Stand-in for Play Billing's purchase-screen activity (the stand-in store never launches it).
package com.android.billingclient.api;

public class ProxyBillingActivity extends android.app.Activity {
}
