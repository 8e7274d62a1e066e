/*
 * Process-wide singleton that keeps one GPSAutomat state and one GPSData record and forwards their
 * getters and setters. get creates it lazily from the application context, so it is not tied to
 * any activity. getGPSStateAfterResume derives the state from the GPS setting and the stored last
 * location, and the constructor runs it once so the state is set from the start.
 */
package com.car.carmode.GPS.Automat;

import android.content.Context;
import android.location.Location;

import com.car.carmode.AppInformation;

public class GPSAutomatLab {

    private static GPSAutomatLab sGPSAutomatLab;

    private GPSData mGPSData;
    private GPSAutomat mGPSAutomat;
    private Context mContext;

    private GPSAutomatLab(Context context){
        mContext = context;
        mGPSAutomat = new GPSAutomat();
        mGPSData = new GPSData();
        getGPSStateAfterResume();
    }

    public static GPSAutomatLab get(Context context){
        if(sGPSAutomatLab == null)
            sGPSAutomatLab = new GPSAutomatLab(context.getApplicationContext());
        return sGPSAutomatLab;
    }

    public int getGPSState(){
        return mGPSAutomat.getState();
    }
    public void setGPSState(int state){
        mGPSAutomat.setState(state);
    }

    public Location getLastLocation() {
        return mGPSData.getLastLocation();
    }

    public void setLastLocation(Location lastLocation) {
        mGPSData.setLastLocation(lastLocation);
    }

    public boolean isGpsFix() {
        return mGPSData.isGpsFix();
    }

    public void setGpsFix(boolean gpsFix) {
        mGPSData.setGpsFix(gpsFix);
    }

    public long getLastLocationMillis() {
        return mGPSData.getLastLocationMillis();
    }

    public void setLastLocationMillis(long lastLocationMillis) {
        mGPSData.setLastLocationMillis(lastLocationMillis);
    }

    /**
     * Example: with GPS switched off the state is GPS_DISABLED whatever location is stored; with
     * GPS on and no location, or a location without speed, it is GPS_LOADING; with GPS on and a
     * location that has speed, it is NO_GPS_SIGNAL.
     */
    public int getGPSStateAfterResume(){
        Location location = mGPSData.getLastLocation();
        if(!AppInformation.isGpsEnabled(mContext)){
            setGPSState(GPSAutomat.GPS_DISABLED);
        }
        else{
            if(location == null || !location.hasSpeed()){
                setGPSState(GPSAutomat.GPS_LOADING);
            }
            else{
                setGPSState(GPSAutomat.NO_GPS_SIGNAL);
            }
        }
        return getGPSState();
    }
}
