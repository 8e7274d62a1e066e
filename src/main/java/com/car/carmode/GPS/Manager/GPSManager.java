package com.car.carmode.GPS.Manager;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.car.carmode.GPS.Automat.GPSAutomat;
import com.car.carmode.GPS.Automat.GPSAutomatCallback;
import com.car.carmode.GPS.Automat.GPSAutomatLab;

/**
 * Listens to the GPS provider. Each fix goes to the GPSCallback; the provider turning on or off,
 * and a signal lost or found again, go to the GPSAutomatCallback. Either callback may still be
 * null while startListening runs.
 */
public class GPSManager {

    /**
     * While the speed is shown, a GNSS status with no fix for this long counts as a lost signal.
     */
    private static final long MAX_TIME_WITHOUT_FIX_MS = 3000;

    private GPSAutomatLab mGPSAutomatLab;
    private LocationManager mLocationManager;
    private GPSCallback mGPSCallback;
    private GPSAutomatCallback mGPSAutomatCallback;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mGPSAutomatLab.setGpsFix(true);
            // The signal is back: through loading, so that this fix shows the speed again.
            if (mGPSAutomatLab.getGPSState() == GPSAutomat.NO_GPS_SIGNAL && mGPSAutomatCallback != null) {
                mGPSAutomatCallback.onProviderEnabled();
            }
            if (mGPSCallback != null) {
                mGPSCallback.onGPSUpdate(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (mGPSAutomatCallback != null) {
                mGPSAutomatCallback.onProviderEnabled();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (mGPSAutomatCallback != null) {
                mGPSAutomatCallback.onProviderDisabled();
            }
        }
    };

    private final GnssStatus.Callback mGnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            boolean gpsFix = SystemClock.elapsedRealtime() - mGPSAutomatLab.getLastLocationMillis()
                    < MAX_TIME_WITHOUT_FIX_MS;
            mGPSAutomatLab.setGpsFix(gpsFix);
            if (!gpsFix && mGPSAutomatLab.getGPSState() == GPSAutomat.GPS_WORKING_NORMALLY
                    && mGPSAutomatCallback != null) {
                mGPSAutomatCallback.onGPSSignalLost();
            }
        }
    };

    public GPSManager(GPSAutomatLab gpsAutomatLab) {
        mGPSAutomatLab = gpsAutomatLab;
    }

    public void startListening(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
        mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
    }

    public void stopListening() {
        mLocationManager.removeUpdates(mLocationListener);
        mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
    }

    public void setGPSCallback(GPSCallback gpsCallback) {
        mGPSCallback = gpsCallback;
    }

    public void setGPSAutomatCallback(GPSAutomatCallback gpsAutomatCallback) {
        mGPSAutomatCallback = gpsAutomatCallback;
    }
}
