// Stand-in for the ad service's SDK (com.google.android.gms:play-services-ads is not served here):
// it shows nothing. loadAd marks the ad loaded and posts onAdLoaded to the main thread; show()
// ends in onAdClosed, posted as when the person closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdClosed();
            }
        });
    }
}
