/*
 * Stand-in for the HyBid ad SDK (not rebuilt here): logs what the app hands it.
 */
package net.pubnative.lite.sdk;

import android.app.Application;
import android.util.Log;

public class HyBid {

    public static void initialize(String appToken, Application application) {
        Log.i("HyBid", "initialize " + appToken + " " + application);
    }

    public static void setTestMode(boolean testMode) {
        Log.i("HyBid", "setTestMode " + testMode);
    }
}
