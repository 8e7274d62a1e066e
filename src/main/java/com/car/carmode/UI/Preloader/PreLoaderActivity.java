package com.car.carmode.UI.Preloader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.car.carmode.AppInformation;
import com.car.carmode.MyApplication;
import com.car.carmode.R;
import com.car.carmode.UI.Main.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Splash screen that counts up every 50 ms. It then opens MainActivity, or waits for an
 * interstitial ad when checkWhetherShowAdOrMoveToMainActivity decided to show one.
 */
public class PreLoaderActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    private TextView loadingCount;
    private int count = 0;
    private boolean showAd = false;
    private Context mContext;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_loader);

        mContext = getApplicationContext();

        AppInformation.setGoInBackground(mContext, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.main_background));
        }

        // Init text view
        loadingCount = findViewById(R.id.loadingCount_textView);
        // This must run before the runnable is posted, because it sets showAd and creates
        // mInterstitialAd, and the runnable reads both.
        checkWhetherShowAdOrMoveToMainActivity();

        // schedule count
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                loadingCount.setText(Integer.toString(count));
                count++;

                // count until we hit 100
                if(count < 100) {
                    // The count runs 0 to 99 at 50 ms per step, about 5 seconds before any ad
                    // check.
                    handler.postDelayed(this, 50);
                } else {

                    // Wait for an ad
                    // Check for the internet connection
                    if(!AppInformation.isOnline(mContext)) {
                        //no network
                        moveToMainActivity();

                    } else if(!showAd) {
                        // no ad required
                        moveToMainActivity();

                    } else if(count == 100 && mInterstitialAd.isLoaded()) {
                        // count keeps rising by one per 50 ms tick, so 100 is the first check and
                        // 200 comes about 5 s later. An ad that loads in between waits for the
                        // next check.
                        showInterstatialAd();

                    } else if(count == 200 && mInterstitialAd.isLoaded()) {
                        // mInterstitialAd is never null here, because showAd is true only where
                        // initInterstatialAd ran.
                        showInterstatialAd();

                    } else if(count > 300) {
                        // counted past 300 and still no ad shown
                        showInterstatialAd();
                    } else {
                        // No repost happens on the other branches, so the loop stops once it shows
                        // an ad or leaves.
                        handler.postDelayed(this, 50);
                    }
                }
            }
        };

        handler.postDelayed(runnable, 50);
    }

    @Override
    protected void onDestroy() {
        // A splash that is left or rotated away must not open the main screen later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication myApplication = (MyApplication) getApplication();
        myApplication.stopTimerCheckingBackground(mContext);
    }

    /* when the preloader is opened we need to know whether or not
    the user is opening it for the first time or not
    if he is opening the first time show an ad immediately
    if the buffer for interstitial ads holds five or more tokens show an ad
    every opening adds one token to the buffer*/
    private void checkWhetherShowAdOrMoveToMainActivity() {

        // Token rule: the first run seeds the buffer to 4, and the increment below makes it 5. A
        // shown ad removes 5, leaving 0, so the next ad comes on the sixth opening after it
        // (0→1→2→3→4→5).
        if(AppInformation.isFirstRun(mContext)) {

            AppInformation.wasFirstRun(mContext);

            initInterstatialAd();
            requestNewInterstitial();
            // If the first-run ad is never shown, the buffer stays at 5 and the next opening asks
            // for an ad again.
            AppInformation.setBufferForInterstitialAd(mContext, 4);
            showAd = true;

        } else if(AppInformation.getBufferForInterstitialAd(mContext) >= 5) {

            initInterstatialAd();
            requestNewInterstitial();
            showAd = true;

        } else {
            showAd = false;
        }

        // Every opening adds its token here, including the openings that show an ad. The
        // subtraction only happens later, when the ad is actually shown.
        AppInformation.setBufferForInterstitialAd(
                mContext, (AppInformation.getBufferForInterstitialAd(mContext) + 1));
    }


    private void initInterstatialAd(){
        // inistialize interstital ad for preloader screen
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // For a shown ad, this is the only path on to MainActivity.
            @Override
            public void onAdClosed() {
                //Is called after the ad was closed!
                //show main activity when interstatial ad was closed
                moveToMainActivity();
            }
        });
    }

    private void requestNewInterstitial() {

        // build ad with the emulator as test device
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // Loading is asynchronous. The runnable polls isLoaded instead of waiting on onAdLoaded.
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstatialAd() {
        // After the 300 timeout the ad may still not be loaded, so this falls back to
        // MainActivity.
        if (mInterstitialAd.isLoaded()) {
            // show ad and remove tokens
            mInterstitialAd.show();
            // Tokens are removed only when the ad is really shown. A buffer of 7 would leave 2.
            adShowRemoveTokens();

        } else {
            // did no work, get back to mainactivity
            moveToMainActivity();
        }
    }

    private void adShowRemoveTokens(){
        AppInformation.setBufferForInterstitialAd(
                mContext, (AppInformation.getBufferForInterstitialAd(mContext) - 5));
    }

    private void moveToMainActivity() {

        Intent intent = new Intent(PreLoaderActivity.this, MainActivity.class);
        // finish() is not called, so this screen stays below MainActivity.
        startActivity(intent);
    }

}
