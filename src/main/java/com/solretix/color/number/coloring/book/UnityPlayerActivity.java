/*
 * Extends the Unity player activity with a splash overlay: a still image and a full-screen video
 * drawn on top of the Unity view. The video plays from a raw resource. The still image stays until
 * the first frame renders, and CloseVideo tears the overlay down. The overlay closes on a playback
 * error, on completion, or after the game calls unityCallCloseVideo. The game can reach that
 * method through the static currentActivity. The flags isFirstLaunch, isPlaySecondTime and
 * isUnityCallLogoClose decide whether the video closes at its end, or restarts once at 3633 ms and
 * closes after that replay.
 */
package com.solretix.color.number.coloring.book;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mflib.base.BaseApplication;
import com.unity3d.player.MultiWindowSupport;

import splash.SplashIds;
import splash.SplashLayouts;
import splash.SplashRaw;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {

    private ViewGroup layoutView;
    private VideoView splashVideoView;
    private ImageView logoImageView;
    private ImageView imageView;
    /**
     * isPlaySecondTime is set when the completion handler restarts the video. isUnityCallLogoClose
     * is set when the game asks to close before that replay has begun.
     */
    private boolean isPlaySecondTime = false;
    private boolean isUnityCallLogoClose = false;
    private boolean isFirstLaunch = false;
    /**
     * The activity is built on the main thread, so runnables posted to this handler run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Set in onCreate and cleared in onDestroy if it still holds that instance; it holds the most
     * recently created instance.
     */
    public static UnityPlayerActivity currentActivity;
    private Runnable closeVideoRunnable = new Runnable() {
        @Override
        public void run() {
            CloseVideo();
        }
    };

    /**
     * Polls every 34 ms until playback reaches 5133 ms, then cancels itself and closes the
     * overlay.
     */
    private Runnable closeVideoByKeyframesRunnable = new Runnable() {
        @Override
        public void run() {
            if(splashVideoView != null && splashVideoView.getCurrentPosition() >= 5133){
                handler.removeCallbacks(closeVideoByKeyframesRunnable);
                CloseVideo();
            }
            else {
                handler.postDelayed(closeVideoByKeyframesRunnable, 34);
            }
        }
    };

    /**
     * Nulls each view after tearing it down, so repeat calls from the timer, completion, error or
     * polling paths skip what is already gone.
     */
    private void CloseVideo(){
        if(logoImageView != null){
            logoImageView.setVisibility(View.INVISIBLE);
            logoImageView = null;
        }
        if(splashVideoView != null){
            splashVideoView.stopPlayback();
            splashVideoView.clearAnimation();
            splashVideoView.setVisibility(View.INVISIBLE);
            splashVideoView = null;
        }
        if(layoutView != null){
            layoutView.removeAllViews();
            layoutView.setVisibility(View.GONE);
            layoutView = null;
        }
    }

    private void initMediaPlayer(Boolean isFirst) {
        String path = "android.resource://" + getPackageName() + "/" + SplashRaw.video;
        Uri uri = Uri.parse(path);

        splashVideoView.setVideoURI(uri);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        splashVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                CloseVideo();
                return true;
            }
        });

        splashVideoView.setOnPreparedListener(mp -> {
            // 获取视频的原始宽度和高度
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();

            // 获取 VideoView 的容器尺寸
            int containerWidth = splashVideoView.getWidth();
            int containerHeight = splashVideoView.getHeight();

            // 计算缩放比例，使视频铺满容器
            float scale = Math.max((float) containerWidth / videoWidth, (float) containerHeight / videoHeight);

            // 根据缩放比例计算最终的视频尺寸
            int finalWidth = (int) (videoWidth * scale);
            int finalHeight = (int) (videoHeight * scale);

            // 设置 VideoView 的大小
            ViewGroup.LayoutParams params = splashVideoView.getLayoutParams();
            params.width = finalWidth;
            params.height = finalHeight;
            splashVideoView.setLayoutParams(params);

            splashVideoView.start();

            // Registered only once prepared. The still image covers the view until the first video
            // frame is drawn, then it is hidden.
            splashVideoView.setOnInfoListener((mediaPlayer, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    imageView.setVisibility(View.INVISIBLE);
                }
                return true;
            });
        });
        splashVideoView.setOnCompletionListener(mp -> {
            // On a non-first launch with no close request from the game, the first completion sets
            // isPlaySecondTime and restarts from 3633 ms. The seek listener resumes playback once
            // the seek lands, with SEEK_CLOSEST on API 26+, and the next completion closes. A
            // first launch, or an earlier game request, closes at the first completion.
            if (isFirst || isPlaySecondTime || isUnityCallLogoClose) {
                CloseVideo();
            }
            else {
                isPlaySecondTime = true;
                mp.setOnSeekCompleteListener(mediaPlayer -> mediaPlayer.start());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mp.seekTo(3633, MediaPlayer.SEEK_CLOSEST);
                }
                else {
                    mp.seekTo(3633);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "mff_cold_launch_count" entry in the Unity shared preferences counts as the
        // first launch.
        isFirstLaunch = !BaseApplication.GetUnitySp().contains("mff_cold_launch_count");
        currentActivity = this;
        layoutView = (ViewGroup) View.inflate(this, SplashLayouts.root, null);
        // super.onCreate has already installed the Unity view. addContentView layers the splash
        // layout over it at full size, rather than replacing it.
        addContentView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = findViewById(SplashIds.imageView);
        logoImageView = findViewById(SplashIds.logoImageView);
        findViewById(SplashIds.subview);
        splashVideoView =  findViewById(SplashIds.videoView);
        initMediaPlayer(isFirstLaunch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Once CloseVideo has removed the overlay's children, this image is
        // no longer in the hierarchy, so showing it has no effect on screen.
        if(imageView != null){
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When resizable windows are not allowed, the Unity player is resumed and given window
        // focus already at onStart.
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            mUnityPlayer.resume();
            onWindowFocusChanged(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending close and polling runnables so they cannot touch a destroyed activity. The
        // static reference is cleared only if it still points here, so a newer instance keeps its
        // own.
        handler.removeCallbacksAndMessages(null);
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    /**
     * Called by the game to end the splash. On a non-first launch at or before 5133 ms, it starts
     * polling so the video closes at that point. Before the replay it sets the close flag and arms
     * a 6000 ms fallback. After the replay it closes at once on the UI thread. In a case such as a
     * call at 2000 ms, polling closes at about 5133 ms, and the later timer finds nothing left to
     * close.
     */
    public void unityCallCloseVideo(){
        if(!isFirstLaunch){
            try {
                if(splashVideoView != null && splashVideoView.getCurrentPosition() <= 5133){
                    handler.postDelayed(closeVideoByKeyframesRunnable, 34);
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        if(!isPlaySecondTime){
            isUnityCallLogoClose = true;
            handler.postDelayed(closeVideoRunnable, 6000);
        }
        else {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(closeVideoRunnable);
                    CloseVideo();
                }
            });
        }
    }

}
