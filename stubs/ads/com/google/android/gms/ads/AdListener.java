// Stand-in for the ad service's SDK (com.google.android.gms:play-services-ads is not served here):
// only the members that the app calls. No ad network is reached.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
