/*
 * Exercises LocalPushUtil against Robolectric's notification manager, package manager and alert
 * dialogs, and against WorkManager's test driver. Each test gets a fresh UnityPlayerActivity and a
 * test WorkManager from startApp. schedulePushAndRun schedules a push tagged with its minute
 * string and marks that push's initial delay as met, which runs the work at once. It then fetches
 * the notification posted under that tag with id 0.
 */
package com.solretix.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPushTest {

    private UnityPlayerActivity activity;
    private WorkManager workManager;
    private ShadowNotificationManager notifications;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // This must run before WorkManager.getInstance, so the instance returned is the test one
        // whose delays the test driver can mark as met.
        WorkManagerTestInitHelper.initializeTestWorkManager(activity);
        workManager = WorkManager.getInstance(activity);
        notifications = shadowOf(activity.getSystemService(NotificationManager.class));
    }

    private static String inMinutes(int minutes) {
        // The pattern drops seconds, so the result names the start of a minute: at 10:15:40,
        // inMinutes(90) gives 11:45, which is 89 min 20 s ahead. minutes * 60_000L is a long
        // product, and a negative count gives a past time.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60_000L));
    }

    private List<WorkInfo> scheduled(String time) throws Exception {
        // Blocks on the future until WorkManager returns every work item that carries the tag.
        return workManager.getWorkInfosByTag(time).get();
    }

    private Notification schedulePushAndRun(String time, String imagePath) throws Exception {
        LocalPushUtil.scheduleNotification("Title", "Text", "7", "daily", time, imagePath, "p1", "t1", "c1");
        // Takes the first item under the tag, so two calls in one test need different minute
        // strings; otherwise the second call would pick up the first item.
        WorkManagerTestInitHelper.getTestDriver(activity).setInitialDelayMet(scheduled(time).get(0).getId());
        return notifications.getNotification(time, 0);
    }

    @Test
    public void checkNotifySettingSaysWhetherNotificationsAreOn() {
        assertTrue(LocalPushUtil.checkNotifySetting(activity));
        // The shadow starts with notifications enabled, so the first check is true until this line
        // turns them off.
        notifications.setNotificationsEnabled(false);
        assertEquals(false, LocalPushUtil.checkNotifySetting(activity));
    }

    @Test
    public void jumpToNotificationSettingFallsBackToAppDetails() {
        LocalPushUtil.jumpToNotificationSetting(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "AppDetails";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, info);
        // With activity checking on, an intent that nothing resolves can't be started. Only the
        // app-details intent registered above resolves, so the test expects that intent, with its
        // package URI, to be the one started.
        shadowOf(activity.getApplication()).checkActivities(true);
        LocalPushUtil.jumpToNotificationSetting(activity);
        assertEquals(details.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void createNotificationChannelSetsDescriptionOnlyWhenGiven() {
        LocalPushUtil.createNotificationChannel(activity, "Daily", null);
        NotificationChannel channel = notifications.getNotificationChannels().get(0);
        // The channel id is the given name with "New" appended, so "Daily" becomes "DailyNew".
        assertEquals("DailyNew", channel.getId());
        assertEquals("Daily", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertNull(channel.getDescription());

        // Creating a channel with the same id updates the existing channel instead of adding one,
        // so it stays at index 0 and now has the description.
        LocalPushUtil.createNotificationChannel(activity, "Daily", "New pictures");
        assertEquals("New pictures", notifications.getNotificationChannels().get(0).getDescription());
    }

    @Test
    public void scheduledPushIsPostedWhenItsDelayIsMet() throws Exception {
        String time = inMinutes(90);
        Notification notification = schedulePushAndRun(time, null);
        WorkInfo work = scheduled(time).get(0);
        long toTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(time).getTime() - System.currentTimeMillis();
        // The delay is expected in whole seconds and within 2 s of the time left until the minute
        // string. For example, 5,359,750 ms left allows 5,359,000 or 5,360,000; toTime is measured
        // after scheduling, so it runs slightly short.
        assertEquals(0, work.getInitialDelayMillis() % 1000);
        assertTrue(Math.abs(work.getInitialDelayMillis() - toTime) < 2000);

        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("DailyNew", notification.getChannelId());
        assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        // The extra joins the scheduling arguments as key=value pairs separated by &, in this
        // order, and carries the time string unchanged.
        assertEquals("push_id=7&push_type=daily&pic_id=p1&push_time=" + time + "&topic_id=t1&content_type=c1",
                tap.getStringExtra(LocalPushUtil.PUSH_UNITY_PARA_KEY));
    }

    @Test
    public void bigPictureOnlyWhenTheImageDecodes() throws Exception {
        // An 8x8 PNG that can be decoded; the native graphics mode gives it real pixels.
        File image = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Notification withImage = schedulePushAndRun(inMinutes(60), image.getPath());
        assertNotNull(withImage.getLargeIcon());
        assertNotNull(withImage.extras.get(Notification.EXTRA_PICTURE));

        // createTempFile leaves this file empty, so it can't be decoded. 61 minutes gives a tag
        // that differs from the first push's, so the two lookups can't pick up each other's work
        // or notification.
        File broken = File.createTempFile("push", ".png");
        Notification withBroken = schedulePushAndRun(inMinutes(61), broken.getPath());
        assertNull(withBroken.getLargeIcon());
        assertNull(withBroken.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void badOrPastTimeSchedulesNothing() throws Exception {
        // "tomorrow" doesn't match yyyy/MM/dd HH:mm and the other time is five minutes past, so no
        // work is expected under the worker class name tag.
        LocalPushUtil.scheduleNotification("T", "X", "1", "d", "tomorrow", null, "p", "t", "c");
        LocalPushUtil.scheduleNotification("T", "X", "1", "d", inMinutes(-5), null, "p", "t", "c");
        assertTrue(scheduled(LocalPushWorker.class.getName()).isEmpty());
    }

    @Test
    public void removeAllLocalPushCancelsScheduledPushes() throws Exception {
        String time = inMinutes(30);
        LocalPushUtil.scheduleNotification("T", "X", "1", "d", time, null, "p", "t", "c");
        LocalPushUtil.removeAllLocalPush();
        assertEquals(WorkInfo.State.CANCELLED, scheduled(time).get(0).getState());
    }

    @Test
    public void pushAlertOkOpensSettingsThenSaysTrueAndCancelSaysFalse() {
        List<Object> heard = new ArrayList<>();
        LocalPushUtil.showPushAlert(activity, accept -> {
            // Peeking inside the callback records whether the settings screen had been started by
            // the time the answer arrived, and leaves the intent in the queue.
            heard.add(shadowOf(activity).peekNextStartedActivity());
            heard.add(accept);
        }, "Turn on", "Daily pictures", "OK", "Later");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn on", shadowOf(dialog).getTitle());
        assertEquals("Daily pictures", shadowOf(dialog).getMessage());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the main looper must
        // run before the callback fires.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", ((Intent) heard.get(0)).getAction());
        assertEquals(true, heard.get(1));

        LocalPushUtil.showPushAlert(activity, heard::add, "Turn on", "Daily pictures", "OK", "Later");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // heard already holds the intent and true from the first dialog, so the cancel answer
        // lands at index 2.
        assertEquals(false, heard.get(2));
    }
}
