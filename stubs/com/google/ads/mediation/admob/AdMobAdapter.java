// Stand-in for the Google Mobile Ads SDK: the AdMob adapter, the key of its network extras.
package com.google.ads.mediation.admob;

/**
 * Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle.
 */
public final class AdMobAdapter {
}
