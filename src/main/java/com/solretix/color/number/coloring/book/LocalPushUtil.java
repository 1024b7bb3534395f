/*
 * Gives the game static helpers for local notifications: checking whether notifications are
 * enabled, creating the notification channel, opening the system settings, prompting the user, and
 * scheduling or cancelling delayed pushes. scheduleNotification turns a "yyyy/MM/dd HH:mm" time
 * into a delay in seconds. It packs the push fields into WorkManager Data under the key constants
 * below and enqueues a one-time request for LocalPushWorker. When the delay ends, the worker reads
 * the same keys and the same channel ID. On API 26+ createNotificationChannel has to run before a
 * scheduled push fires, or the worker's notification has no channel to post to.
 */
package com.solretix.color.number.coloring.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LocalPushUtil {

    /**
     * Used both when creating the channel and when LocalPushWorker builds each notification, so
     * the two must stay the same value.
     */
    static String NOTIFICATION_CHANNEL_ID = "DailyNew";

    /**
     * Keys into the WorkManager Data handed to LocalPushWorker. PUSH_UNITY_PARA_KEY also names the
     * extra on the Intent that reopens the game.
     */
    static String PUSH_IMAGE_PATH_KEY = "PUSH_IMAGE_PATH_KEY";
    static String PUSH_TEXT_KEY = "PUSH_TEXT_KEY";
    static String PUSH_TITLE_KEY = "PUSH_TITLE_KEY";
    static String PUSH_TIME_KEY = "PUSH_TIME_KEY";
    static String PUSH_UNITY_PARA_KEY = "PUSH_UNITY_PARA_KEY";
    static String PUSH_REQUEST_CODE_KEY = "PUSH_REQUEST_CODE_KEY";
    private static int DelayTest = 30;
    /**
     * Uses NotificationManagerCompat, so this one call covers every API level and reflects the
     * user's app-level notification switch.
     */
    public static boolean checkNotifySetting(Activity activity) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static void createNotificationChannel(Activity activity, String channelName, String channelDesc) {
        Log.e("zcc_test", "createNotificationChannel: ");
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // A null or empty description leaves the channel without one. Creating a channel whose
            // ID already exists updates it rather than adding a second channel.
            if (channelDesc != null && !channelDesc.isEmpty()) {
                channel.setDescription(channelDesc);
            }
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Tries the app's notification settings screen first, putting the package under both the
     * provider extra and the app_package/app_uid extras. If starting that activity throws, it
     * opens the general app details screen for this package instead.
     */
    public static void jumpToNotificationSetting(Activity activity) {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            localIntent.putExtra("app_package", activity.getPackageName());
            localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /**
     * Cancels every WorkManager job of the app, not only pushes enqueued here. It does nothing
     * when Unity has no current activity.
     */
    public static void removeAllLocalPush() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            WorkManager.getInstance(activity).cancelAllWork();
        }
    }

    public static void scheduleNotification(
            String title,
            String text,
            String pushId,
            String pushType,
            String pushTime,
            String imagePath,
            String picId,
            String topicId,
            String contentType
            ) {
        // Any exception, such as a malformed or null pushTime, is only printed, so the caller gets
        // no sign that scheduling failed.
        try {
            scheduleNotificationInternal(title, text, pushId, pushType, pushTime, imagePath, picId, topicId, contentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void scheduleNotificationInternal(
            String title,
            String text,
            String pushId,
            String pushType,
            String pushTime,
            String imagePath,
            String picId,
            String topicId,
            String contentType
    ) throws ParseException {
        // Parses with the device's default time zone and locale, as year/month/day then 24-hour
        // hour:minute. A string that does not match throws ParseException, which the public
        // wrapper catches.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date scheduleTime = format.parse(pushTime);
        Date now = new Date();
        long t = scheduleTime.getTime() - now.getTime();

        // Integer division truncates, so 90,500 ms ahead becomes 90 s. A time less than one second
        // ahead, or already past, gives 0 or less and is dropped below.
        long delaySeconds = t / 1000;

        if(delaySeconds <= 0){
            return;
        }

        Log.e("zcc_test", "scheduleNotification: " + pushTime + "  delay: " + delaySeconds );

        // This query-style string travels to the worker and is put on the launch Intent, so the
        // game can tell which push opened it.
        String unityPara =
                String.format("push_id=%s&push_type=%s&pic_id=%s&push_time=%s&topic_id=%s&content_type=%s",
                        pushId, pushType, picId, pushTime, topicId, contentType);

        // The request code is the delay cast to int, and the worker uses it for its PendingIntent.
        // Pushes with different delays get separate PendingIntents. Pushes with equal delays share
        // one, and FLAG_UPDATE_CURRENT makes the later extras win.
        Data data = new Data.Builder().putString(PUSH_TITLE_KEY, title)
                .putString(PUSH_TEXT_KEY, text)
                .putString(PUSH_IMAGE_PATH_KEY, imagePath)
                .putString(PUSH_TIME_KEY, pushTime)
                .putString(PUSH_UNITY_PARA_KEY, unityPara)
                .putInt(PUSH_REQUEST_CODE_KEY, (int) delaySeconds)
                .build();

        // 针对该任务建立请求
        WorkRequest request =
                new OneTimeWorkRequest.Builder(LocalPushWorker.class)
                        // 设置延迟时间
                        .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                        // 设置传递参数
                        .setInputData(data)
                        .addTag(pushTime)
                        .build();
        // Without a current Unity activity nothing is enqueued and no error is reported. The
        // request is tagged with pushTime, and the worker uses pushTime as the notification tag
        // with id 0. Two pushes for the same minute therefore replace each other in the shade.
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity != null) {

            WorkManager.getInstance(
                    currentActivity
            ).enqueue(request);
        }
    }

    /**
     * Call this on the activity's UI thread, and pass a non-null listener, since both buttons call
     * it. The positive button opens settings before reporting true. Dismissing the dialog without
     * a button calls neither callback.
     */
    public static void showPushAlert(
            Activity activity,
            AndroidLocalPushListener listener,
            String title,
            String text,
            String ok,
            String cancel
    )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(text);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                jumpToNotificationSetting(activity);
                listener.OnPushAlertClicked(true);
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.OnPushAlertClicked(false);
            }
        });

        builder.show();
    }
}
