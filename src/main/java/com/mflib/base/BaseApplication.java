package com.mflib.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's Application; keeps the running instance so that GetUnitySp can reach Unity's
 * PlayerPrefs.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The SharedPreferences in which Unity keeps its PlayerPrefs on Android.
     */
    public static SharedPreferences GetUnitySp() {
        return instance.getSharedPreferences(instance.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }
}
