// Stand-in for Google Mobile Ads, which no registry here serves.
package com.google.android.gms.ads.initialization;

/**
 * Empty in this stub; the library's status also reports each adapter's state.
 */
public class InitializationStatus {
}
