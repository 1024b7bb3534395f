/*
 * Shows the same layout resource as MainActivity, with no further behaviour of its own.
 */
package com.mitanor.authentication;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.inmobi.ads.R;

public class TestActiity extends Activity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The bundle is null on a fresh launch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_custom_action_28);
    }
}
