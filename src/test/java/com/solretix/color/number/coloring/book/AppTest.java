/*
 * Checks two start-up paths. The first reads back the log lines that HyBid writes under tag
 * "HyBid" after HybidInitializer is called. The second checks that MainActivity and TestActiity
 * each show a FrameLayout as their content.
 */
package com.solretix.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mitanor.authentication.MainActivity;
import com.mitanor.authentication.TestActiity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void hybidGetsTheTokenTheRunningApplicationAndTestMode() {
        HybidInitializer.initializeHybid("app-token");
        HybidInitializer.setTestMode(true);
        // Reading index 0 and then index 1 requires the initialize line to come before the
        // setTestMode line; the application printed in it is the one Robolectric runs.
        assertEquals("initialize app-token " + RuntimeEnvironment.getApplication(),
                ShadowLog.getLogsForTag("HyBid").get(0).msg);
        assertEquals("setTestMode true", ShadowLog.getLogsForTag("HyBid").get(1).msg);
    }

    @Test
    public void thePlainScreensShowTheirContentView() {
        for (Class<? extends Activity> screen : java.util.List.of(MainActivity.class, TestActiity.class)) {
            // setup() takes the activity through create, start, resume and visible, so isShown
            // below checks a view in an attached window.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof FrameLayout);
            assertTrue(content.getChildAt(0).isShown());
        }
    }
}
