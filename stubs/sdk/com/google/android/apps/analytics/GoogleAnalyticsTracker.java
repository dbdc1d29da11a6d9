package com.google.android.apps.analytics;

/**
 * Stand-in for the old Google Analytics for Android SDK tracker (libGoogleAnalytics.jar), an
 * analytics service. The app only declares a field of this type and calls nothing on it; this
 * stand-in does nothing.
 */
public class GoogleAnalyticsTracker {
}
