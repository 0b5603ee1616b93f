/*
 * Sets up the main screen: it starts the mobile ads SDK and preloads an interstitial ad that is
 * shown on back press, and closing that ad finishes the activity. It starts the Ac_Speed_SataSpeed
 * service when its static flag reports it is not live, and sends a broadcast with a fixed action
 * and no extras. It then places one fragment into the frame: Ac_Frag_Graph when the launching
 * intent's "poss" extra is 1, otherwise Ac_Frag_Data.
 */
package com.obleria.speed.meter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Ac_Main extends AppCompatActivity {

    InterstitialAd interstitials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);

        //-------------------- Initialize the Mobile Ads SDK-------------------------------
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Loaded at start so it may be ready by the time back is pressed. The listener makes
        // closing the ad the point at which the activity finishes.
        interstitials = new InterstitialAd(getApplicationContext());
        interstitials.setAdUnitId(Ad_Constant.ADMOB_INTERSTITIAL);
        AdRequest adRequestS = new AdRequest.Builder().build();
        interstitials.loadAd(adRequestS);
        interstitials.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Ac_Main.this.finish();
            }
        });

        if (!History_data.Data_Hasbeen_Set) {
            History_data.setZero();
        }

        // The service's static flag keeps repeated launches from starting it again.
        if (!Ac_Speed_SataSpeed.Service_is_Live) {
            startService(new Intent(Ac_Main.this, Ac_Speed_SataSpeed.class));
        }
        Intent intent = new Intent();
        intent.setAction("com.tofabd.internetmeter");
        sendBroadcast(intent);

        // A missing extra reads as 0, which selects the data fragment.
        int intentVal = getIntent().getIntExtra("poss", 0);
        Fragment fm;

        if (intentVal == 1) {
            fm = new Ac_Frag_Graph();
        } else {
            fm = new Ac_Frag_Data();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_set_fragment, fm);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // If the ad has not finished loading, back exits at once; otherwise the exit waits for
        // onAdClosed.
        if (interstitials.isLoaded()) {
            interstitials.show();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
