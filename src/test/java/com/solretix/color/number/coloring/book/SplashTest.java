/*
 * Drives the splash overlay that UnityPlayerActivity lays over the Unity player, and feeds
 * VideoView and MediaPlayer callbacks by hand through Robolectric shadows. launch chooses a first
 * or a later launch by seeding the cold launch count in Unity's PlayerPrefs. closed reads the
 * overlay as the content view's second child. The tests expect a first launch to close on
 * completion or error, and a later launch to replay once from 3633 ms. unityCallCloseVideo is
 * expected to close at once, at completion, after 6000 ms or by polling, depending on how far
 * playback has got.
 */
package com.solretix.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.mflib.base.BaseApplication;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static UnityPlayerActivity launch(boolean laterLaunch) {
        if (laterLaunch) {
            // commit writes synchronously, so the count is in the preferences file that GetUnitySp
            // opens before the activity is created.
            BaseApplication.GetUnitySp().edit().putInt("mff_cold_launch_count", 1).commit();
        }
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Runs the messages posted during setup, so the overlay is in place before the test
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowVideoView video(UnityPlayerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(2131362249));
    }

    private static boolean closed(UnityPlayerActivity activity) {
        ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        // Closed means hidden and emptied; index 0 holds the Unity player.
        return overlay.getVisibility() == View.GONE && overlay.getChildCount() == 0;
    }

    private static MediaPlayer completedPlayer() throws Exception {
        // Registers a 6000 ms duration with no preparation delay for the data source "splash", so
        // the shadow player knows the source that setDataSource names below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("splash"), new ShadowMediaPlayer.MediaInfo(6000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("splash");
        // Puts the player in the state a real one is in when onCompletion fires, so a seek or
        // start on it is allowed.
        shadowOf(mp).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        return mp;
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock and runs every delayed post that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startLaysSplashOverUnityViewWithItsFourViews() {
        UnityPlayerActivity activity = launch(false);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        View overlay = content.getChildAt(1);
        for (int id : new int[] {2131362015, 2131362186, 2131362245, 2131362249}) {
            assertTrue(overlay.findViewById(id).isShown());
        }
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.video,
                video(activity).getVideoURIString());
    }

    @Test
    public void preparedFillsAndStartsRenderingHidesPlaceholderResumeShowsIt() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayerActivity activity = controller.get();
        VideoView videoView = activity.findViewById(2131362249);
        int width = videoView.getWidth(), height = videoView.getHeight();
        MediaPlayer mp = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", width / 2);
        // Both sides are width / 2, which makes the video square. After onPrepared, the view is
        // expected to be height by height: for example, 470x470 in a 320x470 view.
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", width / 2);
        shadowOf(videoView).getOnPreparedListener().onPrepared(mp);
        assertEquals(height, videoView.getLayoutParams().width);
        assertEquals(height, videoView.getLayoutParams().height);
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        // VideoView has no getter for its info listener, so the test reads the private field by
        // reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(videoView, "mOnInfoListener");
        info.onInfo(mp, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        View placeholder = activity.findViewById(2131362015);
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
        // Pausing and resuming is expected to bring the placeholder back.
        controller.pause().resume();
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    @Test
    public void firstLaunchCompletionClosesAndErrorCloses() throws Exception {
        UnityPlayerActivity activity = launch(false);
        VideoView videoView = activity.findViewById(2131362249);
        shadowOf(videoView).getOnCompletionListener().onCompletion(completedPlayer());
        assertTrue(closed(activity));
        assertEquals(View.INVISIBLE, videoView.getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(videoView).getCurrentVideoState());

        // A second launch in the same test, this time a later one; onError returning true tells
        // MediaPlayer that the error was handled.
        activity = launch(true);
        assertTrue(video(activity).getOnErrorListener().onError(new MediaPlayer(), 1, 0));
        assertTrue(closed(activity));
    }

    @Test
    public void laterLaunchReplaysOnceFrom3633ThenCloses() throws Exception {
        UnityPlayerActivity activity = launch(true);
        MediaPlayer mp = completedPlayer();
        video(activity).getOnCompletionListener().onCompletion(mp);
        // The seek to 3633 ms is checked before idling; after idling, the player is expected to be
        // STARTED with the overlay still open.
        assertEquals(3633, shadowOf(mp).getPendingSeek());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closed(activity));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());

        // A second completion on a later launch closes the overlay instead of replaying again.
        video(activity).getOnCompletionListener().onCompletion(completedPlayer());
        assertTrue(closed(activity));
    }

    @Test
    public void unityCloseBeforeReplayClosesAtCompletionOrAfter6000ms() throws Exception {
        UnityPlayerActivity activity = launch(false);
        activity.unityCallCloseVideo();
        // 5999 ms leaves the overlay open and one more millisecond closes it, so on a first launch
        // the close waits exactly 6000 ms.
        idleFor(5999);
        assertFalse(closed(activity));
        idleFor(1);
        assertTrue(closed(activity));

        activity = launch(true);
        activity.unityCallCloseVideo();
        // On a later launch, a completion that comes after the close request closes the overlay
        // instead of replaying.
        video(activity).getOnCompletionListener().onCompletion(completedPlayer());
        assertTrue(closed(activity));
    }

    @Test
    public void unityCloseAfterReplayBeganClosesNow() throws Exception {
        UnityPlayerActivity activity = launch(true);
        video(activity).getOnCompletionListener().onCompletion(completedPlayer());
        ((VideoView) activity.findViewById(2131362249)).seekTo(6000);
        activity.unityCallCloseVideo();
        assertTrue(closed(activity));
        activity.unityCallCloseVideo();
        assertTrue(closed(activity));
    }

    @Test
    public void laterLaunchUnityClosePollsUntil5133ms() {
        UnityPlayerActivity activity = launch(true);
        VideoView video = activity.findViewById(2131362249);
        video.seekTo(5000);
        activity.unityCallCloseVideo();
        // At 5000 ms, 340 ms pass without a close. Once the position reads 5133, the overlay
        // closes within 34 ms, so the check repeats at least that often.
        idleFor(340);
        assertFalse(closed(activity));
        video.seekTo(5133);
        idleFor(34);
        assertTrue(closed(activity));
    }

    @Test
    public void startResumesUnityPlayerUnlessWindowIsResizable() {
        Robolectric.buildActivity(UnityPlayerActivity.class).create().start();
        // UnityPlayer.resume logs one line under tag Unity, so one line means one resume.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());

        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).create();
        // MultiWindowSupport.getAllowResizableWindow returns isInMultiWindowMode, so this makes
        // the window count as resizable.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.start();
        // Logs accumulate within the test, so a count that stays at 1 shows that the second start
        // did not resume the player.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
    }
}
