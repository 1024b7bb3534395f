/*
 * Starts the HyBid ad SDK with an app token and the process Application, found by reflection so
 * callers need no Context, and toggles its test mode.
 */
package com.solretix.color.number.coloring.book;

import android.app.Application;

import java.lang.reflect.Method;

import net.pubnative.lite.sdk.HyBid;

public class HybidInitializer {
    public static void initializeHybid(String appToken){
        HyBid.initialize(appToken, getApplicationInner());
    }
    public static void setTestMode(boolean testMode){
        HyBid.setTestMode(testMode);
    }

    // Obtains the current Application through the hidden ActivityThread API.
    public static Application getApplicationInner() {
        try {
            final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            final Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            // currentActivityThread is static, hence the null receiver; its result is the instance
            // currentApplication is called on.
            return (Application) method.invoke(
                    activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Any reflection failure is logged and yields null.
        return null;
    }
}
