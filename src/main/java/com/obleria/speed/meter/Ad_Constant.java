/*
 * Holds a single interstitial ad unit ID as a package-visible constant.
 */
package com.obleria.speed.meter;

public class Ad_Constant {
    // Google's published sample interstitial unit, which serves test ads only.
    static final String ADMOB_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
}
