// Stand-in for Google Play services ads (com.google.android.gms.ads.AdListener): no registry
// serves Play services. Receives the ad events of a PublisherAdView stand-in.
package com.google.android.gms.ads;

/**
 * This class lacks the SDK's onAdOpened, onAdClosed and onAdLeftApplication events.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
