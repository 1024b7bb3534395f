/*
 * Names the raw resource id of the splash video for splash code.
 */
package splash;

import com.solretix.color.number.coloring.book.R;

/**
 * The splash video.
 */
public final class SplashRaw {
    public static final int video = R.raw.video;
}
