/*
 * Decides when the app counts as backgrounded. A start call schedules a delayed task that sets
 * AppInformation's background flag to true, and a stop call cancels the task and clears the flag.
 * startTimerBeforeGoInBackground and stopTimerCheckingBackground should be called in pairs,
 * because both read the button-clicked flag to choose between the 2 second and 30 second timer,
 * and only one Timer and one task are held at a time.
 */
package com.car.carmode;

import android.app.Application;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {

    private static final long MAX_ROTATION_TIME_MS = 2000;
    private static final long TIME_TO_COME_BACK_AFTER_CLICK_THE_BUTTON_MS = 30000;

    private Timer mTimer;
    private TimerTask mTimerTask;

    // After a button click the longer 30 second timer is used before marking the app as backgrounded
    public void startTimerBeforeGoInBackground(final Context context){
        if(AppInformation.getWasButtonClicked(context)){
            startActivityComeBackFromChoosedAppTimer();
        }
        else{
            startActivityRotationTimer();
        }
    }

    /**
     * Clears the button-clicked flag after stopping its timer, so the next start uses the 2 second
     * timer again.
     */
    public void stopTimerCheckingBackground(final Context context){
        if(AppInformation.getWasButtonClicked(context)){
            stopActivityComeBackFromChoosedAppTimer();
            AppInformation.setWasButtonClicked(context, false);
        }
        else{
            stopActivityRotationTimer();
        }
    }

    /**
     * Example: if stopTimerCheckingBackground runs within 2000 ms, the task is cancelled before it
     * fires. Whether or not it fired, the stop call leaves the flag false. The task runs on the
     * Timer's own thread.
     */
    private void startActivityRotationTimer(){
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                AppInformation.setGoInBackground(getApplicationContext(), true);
            }
        };
        mTimer.schedule(mTimerTask, MAX_ROTATION_TIME_MS);
    }

    private void stopActivityRotationTimer(){
        if(mTimerTask != null)
            mTimerTask.cancel();
        if(mTimer != null)
            mTimer.cancel();
        AppInformation.setGoInBackground(getApplicationContext(), false);
    }

    private void startActivityComeBackFromChoosedAppTimer(){
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                AppInformation.setGoInBackground(getApplicationContext(), true);
            }
        };
        mTimer.schedule(mTimerTask, TIME_TO_COME_BACK_AFTER_CLICK_THE_BUTTON_MS);
    }

    private void stopActivityComeBackFromChoosedAppTimer(){
        if(mTimerTask != null)
            mTimerTask.cancel();
        if(mTimer != null)
            mTimer.cancel();
        AppInformation.setGoInBackground(getApplicationContext(), false);
    }
}
