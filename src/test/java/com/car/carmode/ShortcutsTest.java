package com.car.carmode;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.RecognizerIntent;

import com.car.carmode.UI.Main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShortcutsTest extends DashboardTestCase {
    private MainActivity dashboard;

    @Before
    public void startDashboard() {
        // A new dashboard for each test, built after the base class has cleared the singletons.
        dashboard = dashboard().get();
    }

    private Intent tap(int id) {
        dashboard.findViewById(id).performClick();
        // Null when the click started no activity.
        return nextStarted();
    }

    @Test
    public void weatherLogoOpensServicePage() {
        Intent page = tap(R.id.yahooLogo_imageView);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the action and the https scheme are checked, not the page's host or path.
        assertEquals("https", page.getData().getScheme());
    }

    @Test
    public void tilesOpenTheirAppsAndBackGoesHome() throws Exception {
        IntentFilter maps = new IntentFilter(Intent.ACTION_VIEW);
        maps.addDataScheme("geo");
        install("com.google.android.apps.maps", maps);
        // The filter that dial() builds, ACTION_DIAL with the tel scheme, is shared with
        // SplashTest.
        install("com.dialer", SplashTest.dial());
        // IntentFilter.create takes a MIME type, so the contacts app is matched on the type of the
        // tile's intent.
        install("com.contacts", IntentFilter.create(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_TYPE));
        IntentFilter music = new IntentFilter(Intent.ACTION_MAIN);
        music.addCategory(Intent.CATEGORY_APP_MUSIC);
        install("com.music", music);

        // getPackage reads the package set on the intent itself, so the navigation intent names
        // the maps package rather than leaving any geo handler to be chosen.
        assertEquals("com.google.android.apps.maps", tap(R.id.navigationContainer).getPackage());
        assertEquals(Intent.ACTION_DIAL, tap(R.id.phoneContainer).getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, tap(R.id.contactsContainer).getType());
        assertTrue(tap(R.id.musicContainer).hasCategory(Intent.CATEGORY_APP_MUSIC));
        // The exit tile starts a home intent instead of only closing the dashboard.
        assertTrue(tap(R.id.exitContainer).hasCategory(Intent.CATEGORY_HOME));
        dashboard.onBackPressed();
        // Back on the dashboard also starts a home intent.
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void tilesWithoutTheirAppShowToast() {
        shadowOf(app).checkActivities(true);
        assertNull(tap(R.id.navigationContainer));
        assertEquals("Please install google maps app", ShadowToast.getTextOfLatestToast());
        assertNull(tap(R.id.voiceSearchContainer));
        assertEquals("Oops! Your device doesn't support Speech to Text", ShadowToast.getTextOfLatestToast());
        assertNull(tap(R.id.musicContainer));
        assertEquals("Oops! You have no Music Player App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSearchSearchesWhatWasSaid() throws Exception {
        install("com.recognizer", new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        Intent recognize = tap(R.id.voiceSearchContainer);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());

        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("fuel station", "fuel nation")));
        // receiveResult matches the recognizer intent to the request code the dashboard started it
        // with and delivers the result to its onActivityResult.
        shadowOf(dashboard).receiveResult(recognize, Activity.RESULT_OK, said);
        Intent search = nextStarted();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("fuel station", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void iconsOpenLocationAndWirelessSettings() {
        // Nothing is installed for the settings intents; with checkActivities off they are
        // recorded without being resolved.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, tap(R.id.noGPSConnection_imageView).getAction());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, tap(R.id.noInternetConnection_imageView).getAction());
    }
}
