/*
 * Checks the interstitial-ad token count that AppInformation keeps across splash openings, and the
 * colour of the dashboard's banner once it is loaded.
 */
package com.car.carmode;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.car.carmode.UI.Main.MainActivity;
import com.car.carmode.UI.Preloader.PreLoaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends DashboardTestCase {

    /** Opens the splash, lets it run to the dashboard and returns the tokens left. */
    private int openSplash() {
        PreLoaderActivity splash = Robolectric.buildActivity(PreLoaderActivity.class).setup().get();
        Intent next = null;
        // Polls for up to 400 ticks of 50 ms, 20 seconds of looper time, until the splash has
        // started its next activity.
        for (int tick = 0; tick < 400 && next == null; tick++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If no activity started within the 400 ticks, next is still null and this line fails with
        // a NullPointerException.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return AppInformation.getBufferForInterstitialAd(app);
    }

    @Test
    public void firstRunShowsAdThenEverySixthOpening() {
        // A fresh install gives 0 tokens; the next five openings give 1 to 5, and the opening
        // after 5 gives 1 again.
        assertEquals(0, openSplash());
        for (int tokens = 1; tokens <= 5; tokens++) {
            assertEquals(tokens, openSplash());
        }
        assertEquals(1, openSplash());
    }

    @Test
    public void bannerTurnsBlackOnceLoaded() {
        MainActivity dashboard = dashboard().get();
        // The cast needs the ad view's background to be a ColorDrawable.
        assertEquals(Color.BLACK, ((ColorDrawable) dashboard.findViewById(R.id.adView).getBackground()).getColor());
    }
}
