// Stand-in for the ads SDK's banner view: an empty view that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad ever comes back, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
