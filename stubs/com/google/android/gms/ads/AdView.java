/*
 * Stand-in for the Google Mobile Ads banner view (play-services-ads is not served here).
 * It is a plain empty view that takes its place in the layouts; no ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is fetched. */
    public void loadAd(AdRequest adRequest) {
    }
}
