/*
 * Displays one screen inflated from a layout resource on creation.
 */
package com.mitanor.authentication;

import android.app.Activity;
import android.os.Bundle;

import com.inmobi.ads.R;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android throws if this superclass call is skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_custom_action_28);
    }
}
