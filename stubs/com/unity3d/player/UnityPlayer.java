/*
 * Stand-in for the Unity engine's player view (Unity is not rebuilt here): a plain coloured view
 * that records the activity it runs in and logs when it is resumed.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.DKGRAY);
    }

    public void resume() {
        Log.i("Unity", "UnityPlayer resumed");
    }
}
