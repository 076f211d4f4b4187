/*
 * Splash screen that gives an interstitial ad up to 3000 ms to load, then routes to MainActivity
 * or ActivityNoInternet depending on whether Wi-Fi or mobile data is connected. A delayed runnable
 * on the handler either shows the ad and leaves routing to the ad listener's onAdClosed through
 * adShown, or routes at once. onDestroy removes whatever the handler still has pending.
 * isConnected is checked at the moment of routing, not only at startup.
 */
package com.quadalio.sleepysounds;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate and loaded again after every close.
     */
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * Kept as a field so onDestroy can cancel the delayed routing runnable.
     */
    private Handler handler;
    // 1 once the interstitial has been shown, so closing it moves on to the next screen
    int adShown=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The returned value is not used here; the checks that decide the route are made later, in
        // the two routing paths.
        isConnected(SplashActivity.this);
        // Second initialization call, this time with the app id from string resources.
        MobileAds.initialize(SplashActivity.this,getString(R.string.app_id_admob));
        mInterstitialAd = new InterstitialAd(SplashActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstial_id_admob));
        adRequest = new AdRequest.Builder().build();
        // Loading starts before the delay is posted, so the ad has the full 3000 ms window to
        // become ready.
        mInterstitialAd.loadAd(adRequest);
        // Each close requests a fresh ad. Navigation happens here only when adShown is 1, which
        // means the delayed runnable showed the ad and left routing to this callback.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                super.onAdClosed();
                if(adShown==1)
                {
                    // Connectivity is checked when the ad is closed, so a connection lost while
                    // the ad was showing leads to the no-internet screen.
                    if(isConnected(SplashActivity.this))
                    {
                        final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(SplashActivity.this,ActivityNoInternet.class);
                        startActivity(intent);
                    }
                }
            }
        });
        handler = new Handler();
        // If the ad has not loaded within 3000 ms, routing happens immediately instead. finish
        // runs on both paths, so Back does not return to the splash. Leaving earlier cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked once; an ad that finishes loading after this point is not shown by this
                // runnable.
                if(mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                    adShown=1;
                }
                else
                {
                    if(isConnected(SplashActivity.this))
                    {
                        final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(SplashActivity.this,ActivityNoInternet.class);
                        startActivity(intent);
                    }
                }
                finish();

            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so the delayed runnable cannot
        // start an activity after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Queried per network type; the result is null when the device has no network of that
        // type, hence the null checks below.
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // && binds tighter than ||, so this reads as (Wi-Fi connected) or (mobile connected). With
        // wifi null and mobile connected it returns true; a connection of any other type returns
        // false.
        if( wifi!= null && wifi.isConnected() || mobile != null && mobile.isConnected())
        {
            return true;
        }
        else
            return false;
    }

}
