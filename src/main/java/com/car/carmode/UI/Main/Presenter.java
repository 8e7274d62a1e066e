/*
 * Presenter links the car-mode main screen to its data sources: GPS speed, compass heading and
 * temperature from the Yahoo weather service. It also builds the intents that open other apps and
 * system settings. The constructor reads the saved unit preferences and takes the shared GPS and
 * temperature lab singletons. The activity then starts GPS and compass listening and the weather
 * service, passing its callbacks in. Its callbacks call back into the view helpers here, which
 * swap which views are visible for each state. Weather refreshes are driven by a Handler timer
 * that asks TemperatureAutomatLab to send the next request; stopWeatherService cancels the pending
 * one.
 */
package com.car.carmode.UI.Main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorEvent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.carmode.AppInformation;
import com.car.carmode.Compass.CompassCallback;
import com.car.carmode.Compass.CompassManager;
import com.car.carmode.Compass.ProcessCompassData;
import com.car.carmode.GPS.Automat.GPSAutomat;
import com.car.carmode.GPS.Automat.GPSAutomatCallback;
import com.car.carmode.GPS.Automat.GPSAutomatLab;
import com.car.carmode.GPS.Manager.GPSCallback;
import com.car.carmode.GPS.Manager.GPSManager;
import com.car.carmode.MyApplication;
import com.car.carmode.R;
import com.car.carmode.YahooTemperature.Automat.TemperatureAutomatCallback;
import com.car.carmode.YahooTemperature.Automat.TemperatureAutomatLab;
import com.car.carmode.YahooTemperature.Service.YahooWeather;
import com.car.carmode.YahooTemperature.Service.YahooWeatherCallback;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Keeps the state shared between screen updates: the unit flags read once at construction, the
 * compass image's last rotation, and the weather timer objects reused across refreshes.
 */
public class Presenter {

    private Context mContext;
    private MyApplication mApplication;

    private GPSManager gpsManager;
    private TemperatureAutomatLab mTemperatureAutomatLab;
    private CompassManager compassManager;
    private ProcessCompassData processCompassData;
    private GPSAutomatLab mGPSAutomatLab;
    private GPSAutomatCallback mAutomatCallback;
    /**
     * Loaded from AppInformation in the constructor, flipped and saved by changeSpeedMeterUnits,
     * and read by updateSpeedMeter on every location update.
     */
    private boolean showSpeedinKmh;
    private int azimut = 0;
    /**
     * Rotation in degrees that the compass image was left at by the last animation; the next
     * animation starts from here so the needle does not jump back to 0.
     */
    private int currentDegree = 0;

    private PackageManager packageManager;

    /**
     * Created by startYahooWeatherService, so that call must come before updateYahooWeather.
     */
    private YahooWeather weatherService;
    /**
     * Handler and runnable are created once and reused, so stopWeatherService can remove exactly
     * the runnable that countToNextRefreshOfWeather posted.
     */
    private Handler weatherServiceHandler;
    private Runnable weatherServiceDelayRunnable;
    private boolean showTemperatureInFahrenheit;


    //=========================================================================
    //    C O N S T R U C T O R
    //=========================================================================

    public Presenter(Context context, MyApplication myApplication) {
        mContext = context;
        // Cached so each launcher method can check resolveActivity before starting an intent.
        packageManager = mContext.getPackageManager();

        mGPSAutomatLab = GPSAutomatLab.get(context);
        // The same lab instance is handed to GPSManager, so fireInitialGPSAutomatCallback reads
        // the state the manager keeps updated.
        gpsManager = new GPSManager(mGPSAutomatLab);

        compassManager = new CompassManager();

        //YAHOO TEMPERATURE
        mTemperatureAutomatLab = TemperatureAutomatLab.get(context);
        showTemperatureInFahrenheit = AppInformation.isTemperatureInFahrenheit(context);

        showSpeedinKmh = AppInformation.isSpeedInKmh(context);

        mApplication = myApplication;
    }//-----END OF CONSTRUCTOR-----

    //=========================================================================
    //    M E T H O D S
    //=========================================================================

    //GPS SPEEDOMETER

    protected void startListeningWithGpsManager(GPSCallback gpsCallback, GPSAutomatCallback gpsAutomatCallback) {
        gpsManager.startListening(mContext);
        gpsManager.setGPSCallback(gpsCallback);
        gpsManager.setGPSAutomatCallback(gpsAutomatCallback);
        // Stored before fireInitialGPSAutomatCallback runs, because that method calls through this
        // field.
        mAutomatCallback = gpsAutomatCallback;
        fireInitialGPSAutomatCallback();
    }

//    SEND AUTOMATCALLBACK SO ACTIVITY DOESNT HAVE TO WAIT FOR SYSTEM PROVIDER UPDATE TO KNOW GPS STATE

    protected void fireInitialGPSAutomatCallback() {
        // Only these three states fire a callback; any other state leaves the views as they are
        // until the manager reports a change.
        switch (mGPSAutomatLab.getGPSState()) {
            case GPSAutomat.GPS_DISABLED://GPS PROVIDER DISABLED
                mAutomatCallback.onProviderDisabled();
                break;
            case GPSAutomat.GPS_LOADING://GPS PROVIDER ENABLED
                mAutomatCallback.onProviderEnabled();
                break;
            case GPSAutomat.NO_GPS_SIGNAL://GPS SIGNAL LOST
                mAutomatCallback.onGPSSignalLost();
                break;
            default:
                break;
        }
    }

    protected void stopListeningWithGpsManager() {
        gpsManager.stopListening();
        gpsManager.setGPSCallback(null);
        // Once stopped, this presenter cannot start or stop GPS again, because the manager
        // reference is cleared.
        gpsManager = null;
    }

    /**
     * Unlike the other GPS view helpers, this one uses progressWheel without a null check, so
     * callers must pass a real wheel.
     */
    protected void gpsSpeedLoadingShowWheel(TextView speedText, ImageView noGPSIcon, ProgressWheel progressWheel) {

        if (speedText.getVisibility() == View.VISIBLE) {
            speedText.setVisibility(View.GONE);
            speedText.setEnabled(false);
            noGPSIcon.setVisibility(View.VISIBLE);
            noGPSIcon.setEnabled(true);
        }

        //CHANGING FROM LOST SIGNAL TO LOADING

        //TESTING FOR PRESENT NO GPS ICON
        if (noGPSIcon.getVisibility() == View.VISIBLE) {
            noGPSIcon.setVisibility(View.GONE);
            noGPSIcon.setEnabled(false);
            speedText.setVisibility(View.VISIBLE);
            speedText.setEnabled(true);
        }

        //START LOADING
        progressWheel.setVisibility(View.VISIBLE);
    }

    protected void gpsDataReadyShowSpeed(TextView speedText, ImageView noGPSIcon, ProgressWheel progressWheel) {

        //CASE WHEN REDY TO LOAD DATA

        noGPSIcon.setVisibility(View.GONE);
        noGPSIcon.setEnabled(false);
        speedText.setVisibility(View.VISIBLE);
        speedText.setEnabled(true);
        // A null wheel is accepted here and in the next two helpers, and only the text and icon
        // change.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    protected void gpsNotAvaiableShowIcon(TextView speedText, ImageView noGPSIcon, ProgressWheel progressWheel) {
        speedText.setVisibility(View.GONE);
        speedText.setEnabled(false);
        noGPSIcon.setVisibility(View.VISIBLE);
        noGPSIcon.setEnabled(true);
        if (progressWheel != null) {
        progressWheel.setVisibility(View.GONE);
        }
    }

    protected void hideAllGPSViews(TextView speedText, ImageView noGPSIcon, ProgressWheel progressWheel) {

        speedText.setVisibility(View.GONE);
        noGPSIcon.setVisibility(View.GONE);
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    protected void updateSpeedMeter(Location location, TextView textView) {
        if (showSpeedinKmh) {
                // The cast truncates rather than rounds, so 10.9 m/s gives 39.24 km/h, shown as
                // 39.
                textView.setText(Integer.toString((int) (location.getSpeed() * 3.6))); //1M/S = 3.6 KMH
        } else {
                textView.setText(Integer.toString((int) recalculateSpeedToMph(location)));
        }
    }

    /**
     * Example: 10 m/s times 3.6 is 36 km/h, times 0.621371192 is about 22.37 mph; updateSpeedMeter
     * truncates that to 22.
     */
    protected double recalculateSpeedToMph(Location location) {
        //DEFAULT FOR GPS IS M/S - METERS PER SECOND
        //HERE 3.6 IS NEEDED FOR m/s to kmh recalculation and 0.621371192 for miles

        return location.getSpeed() * 3.6 * 0.621371192;//SPEED * KMH * MPH
    }

    protected void changeSpeedMeterUnits(TextView textView) {

        // Only the unit label is rewritten here; the speed number switches unit on the next
        // location update.
        showSpeedinKmh =! showSpeedinKmh;//CHANGING TO OPPOSITE VALUE

        // Saved at once so the next Presenter built reads the chosen unit in its constructor.
        AppInformation.setSpeedInKmh(mContext, showSpeedinKmh);

        if (showSpeedinKmh) {
            textView.setText(mContext.getResources().getString(R.string.speed_text) + " " + mContext.getResources().getString(R.string.kmh));
        } else {
            textView.setText(mContext.getResources().getString(R.string.speed_text) + " " + mContext.getResources().getString(R.string.mph));
        }
    }


    // C O M P A S S

    protected void registerCompassListener(CompassCallback compassCallback) {
        // Listening starts before the callback is set, and unregisterCompassListener leaves the
        // callback in place.
        compassManager.startListening(mContext);
        compassManager.setCompassCallback(compassCallback);
    }

    protected void unregisterCompassListener() {
        compassManager.stopListening(mContext);
    }

    /**
     * The image turns from currentDegree to -azimut, and currentDegree then becomes -azimut. For
     * example, with currentDegree -30 and a new azimut of 45, the image animates from -30 to -45.
     */
    protected void updateCompass(SensorEvent sensorEvent, ImageView imageView) {
        if (processCompassData == null) {
            // One instance processes every sensor event, so any history it keeps carries across
            // calls.
            processCompassData = new ProcessCompassData();
        }

        processCompassData.process(sensorEvent);
        azimut = (int)processCompassData.getAverageAzimutInDegrees();

        //ANIMATE COMPASS MOVE

        RotateAnimation rotateAnimation =
        new RotateAnimation(currentDegree,
                -azimut,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // The pivot sits at the image centre (0.5 of its width and height) and each turn lasts 210
        // ms.
        rotateAnimation.setDuration(210);

        //AFTER ANIM FINISHES IT WILL TELL -IT STAYS IN THT LOCATION
        rotateAnimation.setFillAfter(true);

        //START ANIMATION
        imageView.startAnimation(rotateAnimation);

        //UPDATE CURRENT LOCATION
        currentDegree = -azimut;//OPPOSITE SIGN SO THE DIRECTION SIGN THE SAME AS USERS
    }

    // Y A H O O   T E M P E R A T U R E

    protected void makeVisibleViewsShowingTemperature(TextView textView, ImageView imageView, ImageView noInternetImage, RelativeLayout relativeLayout) {
        // Only in this state is the surrounding layout enabled; the two other temperature states
        // disable it.
        noInternetImage.setVisibility(View.GONE);
        noInternetImage.setEnabled(false);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        relativeLayout.setEnabled(true);
    }

    protected void makeVisibleViewsShowingNoInternetConnection(TextView textView, ImageView imageView, ImageView noInternetImage, RelativeLayout relativeLayout) {
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        relativeLayout.setEnabled(false);
        noInternetImage.setVisibility(View.VISIBLE);
        noInternetImage.setEnabled(true);
    }

    protected void showTemperatureError(TextView textView, ImageView imageView, ImageView noInternetImage, RelativeLayout relativeLayout) {
        textView.setVisibility(View.VISIBLE);
        // The error state shows a dash in place of a number and hides the unit image and the
        // no-internet icon.
        textView.setText(" - ");
        imageView.setVisibility(View.GONE);
        relativeLayout.setEnabled(false);
        noInternetImage.setVisibility(View.GONE);
        noInternetImage.setEnabled(false);
    }


    protected void startYahooWeatherService(YahooWeatherCallback yahooWeatherCallback, TemperatureAutomatCallback temperatureAutomatCallback) {
        //YAHOO WEATHER SERVICE
        weatherService = new YahooWeather(yahooWeatherCallback);
        // Set statically so the delayed runnable in countToNextRefreshOfWeather can reach the
        // automat without holding a reference to this presenter.
        TemperatureAutomatLab.setTemperatureAutomatCallback(temperatureAutomatCallback); //INCASE WE RECOVER CONNECTION
    }

    public void stopWeatherService() {
        if (weatherServiceHandler != null) {
            // Only the pending timer is removed; nothing happens if countToNextRefreshOfWeather
            // was never called.
            weatherServiceHandler.removeCallbacks(weatherServiceDelayRunnable);
        }
    }

    protected void updateYahooWeather(double latitude, double longitude) {
        weatherService.refreshWeather(latitude, longitude);
    }

    protected void showTemperatureWithUnits(TextView textView, ImageView imageView) {
        // The preference is read again on each call, and the lab must already hold data, since
        // getData() is used without a null check.
        if (AppInformation.isTemperatureInFahrenheit(mContext)) {
                textView.setText(Integer.toString(mTemperatureAutomatLab.getData().getTemperatureInFahrenheit())); //FAHRENHEIT
            // Context.getDrawable(int) exists from Lollipop (API 21), so older devices go through
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(mContext.getDrawable(R.drawable.f));
            } else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.f));
            }
        } else {
                textView.setText(Integer.toString(mTemperatureAutomatLab.getData().getTemperatureInDegrees())); //CELSIUS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(mContext.getDrawable(R.drawable.c));
            } else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c));
            }
        }
    }

    protected void countToNextRefreshOfWeather() {
        if (weatherServiceHandler == null) {
            // new Handler() binds to the calling thread's Looper, so the first call must come from
            // a thread that has one, such as the main thread.
            weatherServiceHandler = new Handler();
        }
        if (weatherServiceDelayRunnable == null) {
            // The runnable does not repost itself, so a further refresh needs another call to this
            // method.
            weatherServiceDelayRunnable = new Runnable() {
                @Override
                public void run() {
                    //Notify TemperatureLAB about yahooReady to send request
                    TemperatureAutomatLab.getTemperatureAutomatCallback().onReadyToSendRequestToYahoo();
                }
            };
        }
        // 30 * 60000 ms = 1,800,000 ms, which is thirty minutes.
        weatherServiceHandler.postDelayed(weatherServiceDelayRunnable, 30 * 60000); //half of hour

    }

    protected void linkToYahooWeather() {
        Intent openYahooWeatherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.yahoo.com/?ilc=401"));
        // A new task is needed because mContext may not be an Activity.
        openYahooWeatherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(openYahooWeatherIntent);
    }

    protected void openLocalizationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings so the user can turn GPS on.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity open in new task not chained to current app
        mContext.startActivity(intent);
    }

    protected void openWirelessSettings() {
        // Opens the system wireless settings so the user can restore an internet connection.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity open in new task not chained to current app
        mContext.startActivity(intent);
    }

    protected void openNavigationApp() {
        // Set before the intent is tried, so the flag is true even when the launch falls through
        // to the toast.
        AppInformation.setWasButtonClicked(mContext, true);

        //method 1 google maps
        Uri gmmIntentUri = Uri.parse("geo:0,0");
        // geo:0,0 with no query opens the map app at its default view.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity open in new task not chained to current app
        // Restricting the intent to the Google Maps package makes resolveActivity return null when
        // that app is missing, which leads to the toast.
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(packageManager) != null) mContext.startActivity(mapIntent);
        else
            Toast.makeText(mContext, "Please install google maps app", Toast.LENGTH_LONG).show();
    }

    protected void openPhone() {

        AppInformation.setWasButtonClicked(mContext, true);

        //method 3 phone
        Intent openphoneIntent = new Intent(Intent.ACTION_DIAL);
        // A tel URI with no number opens the dial pad empty; if no dialer resolves, nothing
        // happens and no message is shown.
        openphoneIntent.setData(Uri.parse("tel: "));

        openphoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity open in new task not chained to current app
        if (openphoneIntent.resolveActivity(packageManager) != null) {
            mContext.startActivity(openphoneIntent);
        }
    }

    protected void openVoiceSearchApp(Activity activity) {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Free-form model with English (US) recognition; the spoken text comes back to the given
        // activity's onActivityResult under request code 1.
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

        try {

            // The flag is set before startActivityForResult, so it stays set even when no
            // recognizer exists and the catch block runs.
            AppInformation.setUsingVoiceSearch(mContext, true);

            activity.startActivityForResult(voiceIntent, 1);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Oops! Your device doesn't support Speech to Text",
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void openContacts() {


        AppInformation.setWasButtonClicked(mContext, true);

        //method 3 contacts
        Intent openContactsIntent = new Intent(Intent.ACTION_PICK);
        openContactsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity open in new task not chained to current app

        // ACTION_PICK with the contacts type opens a contact picker; it is started from a plain
        // Context rather than for a result, so the chosen contact is not returned here.
        openContactsIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        if (openContactsIntent.resolveActivity(packageManager) != null) {
            mContext.startActivity(openContactsIntent);
        }
    }

    protected void openMusicApp() {
        AppInformation.setWasButtonClicked(mContext, true);

        //method 2 music app
        Intent openMusicAppIntent = new Intent(Intent.ACTION_MAIN);
        // From API 17 the music category is added to ACTION_MAIN; older devices instead replace
        // the action with the MediaStore music player action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            openMusicAppIntent.addCategory(Intent.CATEGORY_APP_MUSIC);
        } else {
            openMusicAppIntent.setAction(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
        }
        openMusicAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity open in new task not chained to current app


        // Unlike openPhone and openContacts, a missing app here is reported to the user with a
        // toast.
        if (openMusicAppIntent.resolveActivity(packageManager) != null) {
            mContext.startActivity(openMusicAppIntent);
        } else {
            Toast.makeText(mContext, "Oops! You have no Music Player App",
                    Toast.LENGTH_LONG).show();
        }
    }

    protected void exitCarMode() {
        Intent exitIntent = new Intent(Intent.ACTION_MAIN);
        // A home intent brings the launcher forward; it leaves car mode without finishing any
        // activity of this app.
        exitIntent.addCategory(Intent.CATEGORY_HOME);
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity open in new task not chained to current app
        mContext.startActivity(exitIntent);
    }
}
