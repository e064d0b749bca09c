// Stand-in for the ad service's InterstitialAd: there is no ad network here, so loadAd leaves no
// ad loaded unless a test has set adAvailable. show() stands for the ad shown and then closed by
// the user: the ad is used up and the listener's onAdClosed runs on the main thread afterwards.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    // Whether the next loadAd finds an ad; only a test sets it.
    public static boolean adAvailable = false;

    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Decides at once; the real class loads asynchronously and reports through the listener.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = adAvailable;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
