/*
 * Static helpers that report network and GPS availability from system services and read or write a
 * fixed set of app flags in one private SharedPreferences file. Every preference method opens the
 * same file named by APP_PREFERENCIES and writes with commit, so a value set by one caller is
 * returned by the next getter in the process. Each getter supplies its own default, and callers
 * see that default until the matching writer has run. The first-run, speed-unit, temperature-unit,
 * background, voice-search, button-clicked and ad-buffer keys are each paired with one reading
 * method and one writing method.
 */
package com.car.carmode;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppInformation{

    /**
     * Default returned by getBufferForInterstitialAd when nothing has been stored, so callers get
     * -1 until setBufferForInterstitialAd has run.
     */
    private static int buffer = -1;
    /**
     * Name of the preferences file that every getter and setter below opens; changing it makes
     * earlier values unreachable, and the getters then fall back to their defaults.
     */
    public static final String APP_PREFERENCIES = "eu.valics.carmodepretest";
    /**
     * Keys inside that file; each string must stay the same for values saved earlier to be found
     * again.
     */
    public static final String FIRST_RUN_CHECK = "eu.valics.carmodepretest.isFirstRun";
    public static final String WAS_IN_BACKGROUND = "eu.valics.carmodepretest.wasInBackground";
    public static final String USING_VOICE_SEARCH = "eu.valics.carmodepretest.usingVoiceSearch";
    public static final String WAS_BUTTON_CLICKED = "eu.valics.carmodepretest.wasButtonClicked";
    public static final String BUFFER_FOR_INTERSTATIAL_ADD = "eu.valics.carmodepretest.bufferforinterstatialadd";
    public static final String IS_SPEED_IN_KMH = "eu.valics.carmodepretest.isspeedinkmh";
    public static final String IS_TEMPERATURE_IN_FAHRENHEIT = "eu.valics.carmodepretest.istemperatureinfahrenheit";

    /**
     * True only when an active network exists and is connected or connecting; getActiveNetworkInfo
     * returns null when there is no active network, and the null check turns that into false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Reports whether the GPS provider is switched on in the device settings, not whether a
     * location fix has been obtained.
     */
    public static boolean isGpsEnabled(Context context){
        return ((LocationManager)  context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Stores t under the ad buffer key; commit writes synchronously before the method returns.
     */
    public static void setBufferForInterstitialAd(Context context, int t){
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(BUFFER_FOR_INTERSTATIAL_ADD, t).commit();
    }

    /**
     * Returns the stored value, or buffer (-1) when the key is absent.
     */
    public static int getBufferForInterstitialAd(Context context){
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        return prefs.getInt(BUFFER_FOR_INTERSTATIAL_ADD, buffer);
    }

    /**
     * Defaults to true, so this reports a first run until wasFirstRun has stored false.
     */
    public static boolean isFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_RUN_CHECK, true);
    }

    /**
     * Stores false under the first-run key; no method in this class sets it back to true.
     */
    public static void wasFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FIRST_RUN_CHECK, false).commit();
    }

    /**
     * Defaults to true, so speed is treated as km/h until setSpeedInKmh stores false.
     */
    public static boolean isSpeedInKmh(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_SPEED_IN_KMH, true);
    }

    public static void setSpeedInKmh(Context context, boolean changeSpeedTokmh) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_SPEED_IN_KMH, changeSpeedTokmh).commit();
    }
    /**
     * Also defaults to true, so Fahrenheit is assumed until setTemperatureToFahrenheit stores
     * false.
     */
    public static boolean isTemperatureInFahrenheit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_TEMPERATURE_IN_FAHRENHEIT, true);
    }

    public static void setTemperatureToFahrenheit(Context context, boolean changeTemperatureToFahrenheit) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_TEMPERATURE_IN_FAHRENHEIT, changeTemperatureToFahrenheit).commit();
    }

    /**
     * Defaults to false; MyApplication's timers set it to true when their delay expires and back
     * to false when they are stopped.
     */
    public static boolean wasInBackground(Context context){
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        return prefs.getBoolean(WAS_IN_BACKGROUND, false);
    }

    public static void setGoInBackground(Context context, boolean goingToBackground){
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(WAS_IN_BACKGROUND, goingToBackground).commit();
    }

    public static void setUsingVoiceSearch(Context context, boolean usingVoiceSearch){
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USING_VOICE_SEARCH, usingVoiceSearch).commit();
    }

    public static boolean getUsingVoiceSearch(Context context){
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        return prefs.getBoolean(USING_VOICE_SEARCH, false);
    }

    /**
     * MyApplication reads this flag to pick the 30 second timer over the 2 second one, and clears
     * it to false when that longer timer is stopped.
     */
    public static void setWasButtonClicked(Context context, boolean buttonClicked) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(WAS_BUTTON_CLICKED, buttonClicked).commit();
    }

    public static boolean getWasButtonClicked(Context context){
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCIES, Context.MODE_PRIVATE);
        return prefs.getBoolean(WAS_BUTTON_CLICKED, false);
    }

}
