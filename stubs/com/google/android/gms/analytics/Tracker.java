/*
 * Stand-in for a Google Analytics tracker (play-services-analytics-impl is not served here).
 */
package com.google.android.gms.analytics;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
