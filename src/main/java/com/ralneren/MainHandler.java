/*
 * Handler on the constructing thread's looper that forwards each message to
 * MainActivity.handleMessage while holding the activity only weakly.
 */
package com.ralneren;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MainHandler extends Handler {
    private final WeakReference<MainActivity> activityRef;
    MainHandler(MainActivity activity) {
        super();
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity activity = activityRef.get();
        // Once the activity has been collected, messages are dropped silently.
        if (activity != null) {
            activity.handleMessage(msg);
        }
    }
}
