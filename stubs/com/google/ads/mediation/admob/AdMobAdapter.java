// Stand-in for the Google Mobile Ads SDK (not served at a version with LoadAdError): the AdMob adapter, the key of its network extras.
package com.google.ads.mediation.admob;

/**
 * Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle.
 */
public final class AdMobAdapter {
}
