// Stand-in for an ads-SDK internal type that app.core.AppServices builds; holds nothing.
package com.google.android.gms.internal.ads;

public final class CookieStore {
}
