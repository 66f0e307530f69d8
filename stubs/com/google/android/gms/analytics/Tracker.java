// Stand-in for Google Analytics' Tracker (no analytics service can be reached here): sends nothing.
package com.google.android.gms.analytics;

/**
 * No methods here; Google Analytics' Tracker has send and set for hits.
 */
public class Tracker {
}
