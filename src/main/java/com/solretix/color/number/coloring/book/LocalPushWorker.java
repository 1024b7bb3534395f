/*
 * Runs when a delayed one-time request from LocalPushUtil comes due and posts a single
 * notification built from its input Data. It takes the title, text, optional image path, time tag
 * and request code from the keys LocalPushUtil writes. Tapping the notification opens this app's
 * UnityPlayerActivity and passes on the Unity parameter string as an extra. doWork reports success
 * whatever PushNow did, so WorkManager never retries a push.
 */
package com.solretix.color.number.coloring.book;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class LocalPushWorker extends Worker {

    public LocalPushWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Gives up without posting if the app's own ApplicationInfo cannot be read, since the small
     * icon comes from the app's manifest icon.
     */
    private void PushNow(Data data) {
        Context context = this.getApplicationContext();
        if (context == null) {
            return;
        }

        PackageManager manager = context.getPackageManager();
        int iconRes = 0;
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            iconRes = applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent();
        // Targets the activity by a class name built from the application package name, so it
        // resolves only when that activity sits in a Java package equal to the application ID.
        intent.setClassName(context, context.getPackageName() + ".UnityPlayerActivity");
        intent.putExtra(LocalPushUtil.PUSH_UNITY_PARA_KEY, data.getString(LocalPushUtil.PUSH_UNITY_PARA_KEY));

        // FLAG_IMMUTABLE is added on API 23+. FLAG_UPDATE_CURRENT swaps in the new extras when a
        // PendingIntent with the same request code already exists, and a missing request code
        // falls back to 0.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                data.getInt(LocalPushUtil.PUSH_REQUEST_CODE_KEY, 0),
                intent,
                flags
        );

        // The second setDefaults replaces the first, so only the sound and lights defaults stay
        // set.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS).setContentIntent(pendingIntent)
                        .setChannelId(LocalPushUtil.NOTIFICATION_CHANNEL_ID)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(iconRes)
                        .setContentTitle(data.getString(LocalPushUtil.PUSH_TITLE_KEY))
                        .setContentText(data.getString(LocalPushUtil.PUSH_TEXT_KEY));

        String imagePath = data.getString(LocalPushUtil.PUSH_IMAGE_PATH_KEY);
        // decodeFile returns null for a missing or undecodable file, and that result is passed on
        // as is.
        if (imagePath != null && !imagePath.isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            builder.setLargeIcon(bitmap).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag is the push time string and the id is always 0, so a later push with the same
        // time string replaces the earlier notification.
        notificationManager.notify(data.getString(LocalPushUtil.PUSH_TIME_KEY), 0, builder.build());
    }

    @NonNull
    @Override
    public Result doWork() {
        // Returns success even when PushNow returned early, so a failed push is not retried.
        PushNow(getInputData());
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
