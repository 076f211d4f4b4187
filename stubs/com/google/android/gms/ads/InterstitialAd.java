// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it shows no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** A blank interstitial: it loads only while the device is online and closes as soon as it is shown. */
public class InterstitialAd {

    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** An ad comes over the network, so one loads only when a connected network is active. */
    public void loadAd(AdRequest adRequest) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        loaded = active != null && active.isConnected();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Closes at once; the close reaches the listener from the main looper, never from inside show. */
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
