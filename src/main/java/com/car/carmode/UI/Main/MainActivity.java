/*
 * Runs a car-mode dashboard screen. It shows GPS speed, a compass, and the outside temperature
 * from a weather service, plus shortcuts to navigation, phone, voice search, contacts, music and
 * exit. The activity is the callback target for GPS, compass and weather events and for two state
 * machines, and it hands view updates and service calls to a Presenter that is rebuilt on every
 * resume. GPS state and the last location live in GPSAutomatLab; temperature state and data live
 * in TemperatureAutomatLab. The weather request needs a location, so a GPS update that finds the
 * temperature state WAITING_FOR_LOCATION sends the request again.
 */
package com.car.carmode.UI.Main;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.carmode.AppInformation;
import com.car.carmode.Compass.CompassCallback;
import com.car.carmode.GPS.Automat.GPSAutomat;
import com.car.carmode.GPS.Automat.GPSAutomatCallback;
import com.car.carmode.GPS.Automat.GPSAutomatLab;
import com.car.carmode.GPS.Automat.GPSEnabledBroadcastReceiver;
import com.car.carmode.GPS.Manager.GPSCallback;
import com.car.carmode.MyApplication;
import com.car.carmode.R;
import com.car.carmode.UI.Preloader.PreLoaderActivity;
import com.car.carmode.YahooTemperature.Automat.NetworkBroadcastListener;
import com.car.carmode.YahooTemperature.Automat.TemperatureAutomat;
import com.car.carmode.YahooTemperature.Automat.TemperatureAutomatCallback;
import com.car.carmode.YahooTemperature.Automat.TemperatureAutomatLab;
import com.car.carmode.YahooTemperature.Data.Channel;
import com.car.carmode.YahooTemperature.Service.YahooWeatherCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Implements the click listener and five callback interfaces, so the Presenter is handed this
 * activity as the receiver of GPS, compass and weather events.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        GPSCallback, GPSAutomatCallback, YahooWeatherCallback, CompassCallback, TemperatureAutomatCallback {

    // Main Activity WTF

    private Context mContext;
    /**
     * Created anew in each onResume. onPause, onBackPressed and onClick all use it, so they depend
     * on onResume having run first.
     */
    private Presenter mPresenter;
    /**
     * Holds the GPS state, the last location and its timestamp. onGPSUpdate writes them, and the
     * speed wheel callback and onReadyToSendRequestToYahoo read them.
     */
    private GPSAutomatLab mGPSAutomatLab;
    private MyApplication mApplication;
    private GPSEnabledBroadcastReceiver gpsEnabledReceiver;
    /**
     * Holds the temperature state machine and the last fetched temperature that the callbacks
     * below switch between.
     */
    private TemperatureAutomatLab mTemperatureAutomatLab;
    private NetworkBroadcastListener mNetworkBroadcastListener;

    private TextView speedMeter_textView;
    private TextView speedWithMeasurementUnits_textView;
    private TextView thermometer_textView;
    private ImageView thermometerUnits_imageView;
    /**
     * Hides the speed wheel only once the GPS state is GPS_WORKING_NORMALLY; onGotTheSpeed calls
     * it directly with 100.
     */
    private ProgressWheel.ProgressCallback speedProgressWheelCallback;
    /**
     * Created lazily by initSpeedProgressWheel, so it is still null here in onPause if GPS loading
     * never happened.
     */
    private ProgressWheel speedProgressWheel;
    private RelativeLayout temperatureContainer;
    /**
     * Created lazily by onReadyToSendRequestToYahoo, so every other use checks it for null first.
     */
    private ProgressWheel temperatureProgressWheel;
    private ProgressWheel.ProgressCallback temperatureProgressWheelCallback;
    private ImageView compassImage;
    private RelativeLayout speedContainer;
    private RelativeLayout compassContainer;
    private ImageView yahooLogoImage;
    private ImageView noGPSConnection;
    private ImageView noInternetConnection;
    private RelativeLayout navigationContainer;
    private RelativeLayout phoneContainer;
    private RelativeLayout voiceSearchContainer;
    private RelativeLayout contactsContainer;
    private RelativeLayout musicContainer;
    private RelativeLayout exitCarModeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application context outlives this activity. The receivers are registered on it, and
        // it is passed to AppInformation and the Presenter.
        mContext = getApplicationContext();
        mApplication = getMyApplication();
        mGPSAutomatLab = GPSAutomatLab.get(mContext);
        mTemperatureAutomatLab = TemperatureAutomatLab.get(mContext);
        gpsEnabledReceiver = new GPSEnabledBroadcastReceiver();
        mNetworkBroadcastListener = new NetworkBroadcastListener();
        // Both receivers are registered on the application context, so they keep listening while
        // this activity is away. onDestroy unregisters them.
        mContext.registerReceiver(gpsEnabledReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        mContext.registerReceiver(mNetworkBroadcastListener, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Keeps the display awake while this window is showing, which suits a dashboard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Fills the view fields that addOnClickListeners then reads, so the two calls must stay in
        // this order.
        initViews();
        addOnClickListeners();
        // setStatusBarColor exists from Lollipop on and only takes effect when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext,R.color.main_background));
        }
        showBanner();
    }

    // LifeCycle WTF

    @Override
    protected  void onResume() {
        super.onResume();
        // After a background period, the user is sent back to PreLoaderActivity unless the
        // voice-search flag is set. The rest of onResume still runs after startActivity.
        if (AppInformation.wasInBackground(mContext)
                && !AppInformation.getUsingVoiceSearch(mContext)) {
            Intent intent = new Intent(this,PreLoaderActivity.class);
            startActivity(intent);
        }
        else {
            if (mApplication == null) {
                mApplication = getMyApplication();
            }
            // On a normal return, stops the background timer and clears the voice-search flag so
            // the next absence is judged afresh.
            mApplication.stopTimerCheckingBackground(mContext); // checking time
            AppInformation.setUsingVoiceSearch(mContext,false);
        }
        // Listeners are registered with this activity as the callback; onPause makes the matching
        // stop calls on the same Presenter.
        mPresenter = new Presenter(mContext,mApplication);
        mPresenter.startListeningWithGpsManager(this,this);
        mPresenter.registerCompassListener(this);
        mPresenter.startYahooWeatherService(this,this);
        if (mGPSAutomatLab == null) {
            mGPSAutomatLab = GPSAutomatLab.get(mContext);
        }
        // Only GPS_LOADING brings the speed spinner back; in the other states the views stay as
        // onPause hid them.
        switch (mGPSAutomatLab.getGPSStateAfterResume()) {
            case GPSAutomat.GPS_LOADING : // waiting for the speed
                if (speedProgressWheel == null) {
                    initSpeedProgressWheel();
                }
                mPresenter.gpsSpeedLoadingShowWheel(speedMeter_textView, noGPSConnection, speedProgressWheel);
                break;
            default:
                break;
        }
        if (mTemperatureAutomatLab == null) {
            mTemperatureAutomatLab = TemperatureAutomatLab.get(mContext);
        }
        // A pending weather call is sent again. onReadyToSendRequestToYahoo creates the wheel when
        // it is null, so the setVisibility call below never sees null.
        switch (mTemperatureAutomatLab.getTemperatureStateAfterResume()) {
            case TemperatureAutomat.READY_TO_CALL_WEATHER_API : // temperature loading
                onReadyToSendRequestToYahoo();
                temperatureProgressWheel.setVisibility(View.VISIBLE);
                break;
            default:
                // Outside that case the wheel may never have been created, hence the check.
                if (temperatureProgressWheel != null) {
                    temperatureProgressWheel.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These three stops mirror the three starts in onResume.
        mPresenter.stopListeningWithGpsManager();
        mPresenter.unregisterCompassListener();
        mPresenter.stopWeatherService();
        // Clearing the location means a request after resume finds no location, goes to
        // WAITING_FOR_LOCATION, and waits for the next GPS fix.
        mGPSAutomatLab.setLastLocation(null);
        mPresenter.hideAllGPSViews(speedMeter_textView,noGPSConnection,speedProgressWheel);
        // onResume's wasInBackground check depends on this timer having been started.
        mApplication.startTimerBeforeGoInBackground(mContext); // checking time
    }

    @Override
    protected void onDestroy() {
        // Receivers must be unregistered on the same context they were registered on in onCreate.
        mContext.unregisterReceiver(gpsEnabledReceiver);
        mContext.unregisterReceiver(mNetworkBroadcastListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish the activity; it goes through the Presenter's exit path.
        mPresenter.exitCarMode();
    }

    // Initialise Views

    private void initViews() {
        speedMeter_textView = findViewById(R.id.speedMeter_textView);
        thermometer_textView = findViewById(R.id.thermometer_textView);
        thermometerUnits_imageView = findViewById(R.id.thermometerUnit_imageView);
        speedWithMeasurementUnits_textView = findViewById(R.id.speedWithMeasurementUnits_textView);
        // The unit label comes from the stored preference at creation; changeSpeedMeterUnits
        // updates it later.
        if (AppInformation.isSpeedInKmh(mContext)) {
            speedWithMeasurementUnits_textView.setText(getResources().getString(R.string.speed_text) + " " +
                                            getResources().getString(R.string.kmh));
        } else {
            speedWithMeasurementUnits_textView.setText(getResources().getString(R.string.speed_text) + " " +
                                            getResources().getString(R.string.mph));
        }
        compassImage = findViewById(R.id.compassImage);
        yahooLogoImage = findViewById(R.id.yahooLogo_imageView);
        noGPSConnection = findViewById(R.id.noGPSConnection_imageView);
        noInternetConnection = findViewById(R.id.noInternetConnection_imageView);
        // RelativeLayouts
        speedContainer = findViewById(R.id.speedContainer);
        compassContainer = findViewById(R.id.compassContainer);
        temperatureContainer = findViewById(R.id.temperatureContainer);
        navigationContainer = findViewById(R.id.navigationContainer);
        phoneContainer = findViewById(R.id.phoneContainer);
        voiceSearchContainer = findViewById(R.id.voiceSearchContainer);
        contactsContainer = findViewById(R.id.contactsContainer);
        musicContainer = findViewById(R.id.musicContainer);
        exitCarModeContainer = findViewById(R.id.exitContainer);
    }

    private void initSpeedProgressWheel() {
        // speedProgressWheel
        speedProgressWheel = findViewById(R.id.progress_wheel);
        speedProgressWheelCallback = new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgressUpdate(float progress) {
                if (mGPSAutomatLab.getGPSState() == GPSAutomat.GPS_WORKING_NORMALLY) {
                    speedProgressWheel.setVisibility(View.GONE);
                }
            }
        };
        speedProgressWheel.setCallback(speedProgressWheelCallback);
    }

    private void initTemperatureProgressWheel() {
        // temperatureProgressWheel
        temperatureProgressWheel = findViewById(R.id.temperature_progressWheel);
        temperatureProgressWheelCallback = new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgressUpdate(float progress) {
                // Hides the wheel only in the SHOWING_TEMPERATURE state; onRequestSuccessed sets
                // that state before calling onGotFirstTemperatureData.
                if (mTemperatureAutomatLab.getTemperatureAutomat().getState() == TemperatureAutomat.SHOWING_TEMPERATURE) {
                    temperatureProgressWheel.setVisibility(View.GONE);
                }
            }
        };
        temperatureProgressWheel.setCallback(temperatureProgressWheelCallback);
        // When offline at creation, the wheel is hidden at once.
        if (!AppInformation.isOnline(mContext)) {
            temperatureProgressWheel.setVisibility(View.GONE);
        }
    }

    private void addOnClickListeners() {
        speedContainer.setOnClickListener(this);
        compassContainer.setOnClickListener(this);
        temperatureContainer.setOnClickListener(this);
        yahooLogoImage.setOnClickListener(this);
        noGPSConnection.setOnClickListener(this);
        noInternetConnection.setOnClickListener(this);
        navigationContainer.setOnClickListener(this);
        phoneContainer.setOnClickListener(this);
        voiceSearchContainer.setOnClickListener(this);
        contactsContainer.setOnClickListener(this);
        musicContainer.setOnClickListener(this);
        exitCarModeContainer.setOnClickListener(this);
    }

    // onClick WTF

    @Override
    public void onClick(View view) {
        // Matches by identity against the view fields, so each registered view maps to exactly one
        // action.
        if (view == speedContainer) {
            mPresenter.changeSpeedMeterUnits(speedWithMeasurementUnits_textView);
        } else if (view == yahooLogoImage) {
            mPresenter.linkToYahooWeather();
        } else if (view == temperatureContainer) {
            // Flips the stored unit preference, then redraws the temperature in the new unit.
            if (AppInformation.isTemperatureInFahrenheit(mContext)) {
                AppInformation.setTemperatureToFahrenheit(mContext, false);
            } else {
                AppInformation.setTemperatureToFahrenheit(mContext, true);
            }
            mPresenter.showTemperatureWithUnits(thermometer_textView,thermometerUnits_imageView);
        } else if (view == navigationContainer) {
            mPresenter.openNavigationApp();
        } else if (view == phoneContainer) {
            mPresenter.openPhone();
        } else if (view == voiceSearchContainer) {
            mPresenter.openVoiceSearchApp(this);
        } else if (view == contactsContainer) {
            mPresenter.openContacts();
        } else if (view == musicContainer) {
            mPresenter.openMusicApp();
        } else if (view == exitCarModeContainer) {
            mPresenter.exitCarMode();
        } else if (view == noGPSConnection) {
            mPresenter.openLocalizationSettings();
        } else if (view == noInternetConnection) {
            mPresenter.openWirelessSettings();
        }
    }

    // Activity Results WTF

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 is handled. Its extras hold the RecognizerIntent result list,
            // and the first entry, the best match, becomes a web search query.
            case 1: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String whatSaid = result.get(0);
                    Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                    searchIntent.putExtra(SearchManager.QUERY, whatSaid);
                    startActivity(searchIntent);
                }
            }
        }
    }

    // GPS Callbacks WTF

    @Override
    public void onGPSUpdate(Location location) {
        // A first fix with a speed moves LOADING to WORKING_NORMALLY through onGotTheSpeed, so the
        // second check in the same call already passes. With state LOADING and hasSpeed true, the
        // meter is updated from this very location.
        if (mGPSAutomatLab.getGPSState() == GPSAutomat.GPS_LOADING
                && location.hasSpeed()) {
            onGotTheSpeed();
        }
        if (mGPSAutomatLab.getGPSState() == GPSAutomat.GPS_WORKING_NORMALLY) {
            mPresenter.updateSpeedMeter(location, speedMeter_textView);
        }
        // The stored location feeds the weather request. elapsedRealtime is a monotonic clock that
        // ignores wall-clock changes.
        mGPSAutomatLab.setLastLocation(location); // send GPS data further related with temperature
        mGPSAutomatLab.setLastLocationMillis(SystemClock.elapsedRealtime());
        // Retries a weather request that stalled for lack of a location.
        if (mTemperatureAutomatLab.getTemperatureAutomat().getState() == TemperatureAutomat.WAITING_FOR_LOCATION) {
            onReadyToSendRequestToYahoo(); // Try again send request to Yahoo
        }
    }

    // Weather Callbacks WTF

    @Override
    public void weatherServiceSuccess(Channel channel) {
        // Both weather outcomes are routed into the temperature state machine callbacks below.
        onRequestSuccessed(channel);
    }

    @Override
    public void weatherServiceFailure(Exception exception) {
        onRequestFailed();
    }

    // Compass Callback WTF

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        mPresenter.updateCompass(sensorEvent,compassImage);
    }

    // GPS Automat Callbacks WTF

    @Override
    public void onProviderDisabled() {
        // Records the disabled state and swaps the speed display for the no-GPS icon.
        mGPSAutomatLab.setGPSState(GPSAutomat.GPS_DISABLED);
        mPresenter.gpsNotAvaiableShowIcon(speedMeter_textView, noGPSConnection, speedProgressWheel);
    }

    @Override
    public void onProviderEnabled() {
        // Re-enabled GPS starts in LOADING, with the spinner shown until the first speed arrives.
        mGPSAutomatLab.setGPSState(GPSAutomat.GPS_LOADING);
        if (speedProgressWheel == null) {
            initSpeedProgressWheel();
        }
        mPresenter.gpsSpeedLoadingShowWheel(speedMeter_textView, noGPSConnection, speedProgressWheel);
    }

    @Override
    public void onGotTheSpeed() {
        mGPSAutomatLab.setGPSState(GPSAutomat.GPS_WORKING_NORMALLY);
        // Must follow setGPSState: the callback hides the wheel only when it sees
        // GPS_WORKING_NORMALLY.
        speedProgressWheelCallback.onProgressUpdate(100);
        mPresenter.gpsDataReadyShowSpeed(speedMeter_textView , noGPSConnection, speedProgressWheel);
    }

    @Override
    public void onGPSSignalLost() {
        // Losing the signal shows the same no-GPS icon as a disabled provider, but records a
        // different state.
        mGPSAutomatLab.setGPSState(GPSAutomat.NO_GPS_SIGNAL);
        mPresenter.gpsNotAvaiableShowIcon(speedMeter_textView,noGPSConnection,speedProgressWheel);
    }

    // TemperatureAutomat Callbacks

    @Override
    public void onReadyToSendRequestToYahoo() {
        // Sets READY first; if no location is stored, the state becomes WAITING_FOR_LOCATION
        // instead.
        mTemperatureAutomatLab.getTemperatureAutomat().setState(TemperatureAutomat.READY_TO_CALL_WEATHER_API);
        // The first call creates the wheel, which initTemperatureProgressWheel hides when offline;
        // later calls just show it again.
        if (temperatureProgressWheel == null) {
            initTemperatureProgressWheel();
        } else {
            temperatureProgressWheel.setVisibility(View.VISIBLE);
        }
        mPresenter.makeVisibleViewsShowingTemperature(thermometer_textView, thermometerUnits_imageView,
                                                        noInternetConnection, temperatureContainer);
        // A null location means no fix since the last onPause, so the request is deferred rather
        // than sent.
        Location location = mGPSAutomatLab.getLastLocation();
        if (location != null) {
            mPresenter.updateYahooWeather(location.getLatitude(),location.getLongitude());
        } else {
            // no location yet, retried on the next GPS update
            mTemperatureAutomatLab.getTemperatureAutomat().setState(TemperatureAutomat.WAITING_FOR_LOCATION);
        }
    }

    @Override
    public void onNoInternetConnectionAvaiable() {
        // Hides the wheel so no spinner runs next to the no-connection icon.
        mTemperatureAutomatLab.getTemperatureAutomat().setState(TemperatureAutomat.SHOWING_NO_INTERNET_CONNECTION);
        mPresenter.makeVisibleViewsShowingNoInternetConnection(thermometer_textView, thermometerUnits_imageView,
                                                                noInternetConnection, temperatureContainer);
        if (temperatureProgressWheel != null) {
            temperatureProgressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInternetConnected() {
        // Restores the temperature views, then sends the request at once.
        mPresenter.makeVisibleViewsShowingTemperature(thermometer_textView, thermometerUnits_imageView,
                                                        noInternetConnection, temperatureContainer);
        onReadyToSendRequestToYahoo();
    }

    @Override
    public void onRequestSuccessed(Channel channel) {
        // Stores the temperature from the response's current condition through
        // setTemperatureInFahrenheit; showTemperatureWithUnits then renders it in the chosen unit.
        mTemperatureAutomatLab.getData().setTemperatureInFahrenheit(channel.getItem().getCondition().getTemperature());
        mTemperatureAutomatLab.getTemperatureAutomat().setState(TemperatureAutomat.SHOWING_TEMPERATURE);
        mPresenter.makeVisibleViewsShowingTemperature(thermometer_textView, thermometerUnits_imageView,
                                                        noInternetConnection, temperatureContainer);
        // The state must already be SHOWING_TEMPERATURE here, or the wheel callback's check fails.
        onGotFirstTemperatureData();
        mPresenter.showTemperatureWithUnits(thermometer_textView, thermometerUnits_imageView);
        // Schedules the next weather refresh through the Presenter.
        mPresenter.countToNextRefreshOfWeather();
    }

    @Override
    public void onRequestFailed() {
        // Moves to the error state, shows the error views, and stops the spinner.
        mTemperatureAutomatLab.getTemperatureAutomat().setState(TemperatureAutomat.SHOWING_ERROR);

        mPresenter.showTemperatureError(thermometer_textView, thermometerUnits_imageView,
                                            noInternetConnection, temperatureContainer);

        if (temperatureProgressWheel != null) {
            temperatureProgressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGotFirstTemperatureData() {
        // In this file, weather requests are sent only from onReadyToSendRequestToYahoo, which
        // creates the wheel first, so the wheel is not null here.
        temperatureProgressWheelCallback.onProgressUpdate(100);
        temperatureProgressWheel.setVisibility(View.GONE);
    }

    private void showBanner() {
        // Show Ad Banner
        final AdView adView = findViewById(R.id.adView);

        // Loads a default ad request into the banner view from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The background turns black only after an ad has loaded; the change is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.setBackgroundColor(Color.BLACK);
                    }
                });
            }
        });
    }

    private MyApplication getMyApplication() {
        // Throws ClassCastException unless the application object is a MyApplication.
        return (MyApplication) getApplication();
    }
}
