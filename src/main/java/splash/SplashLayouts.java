package splash;

import com.solretix.color.number.coloring.book.R;

/**
 * The splash overlay's layout.
 */
public final class SplashLayouts {
    public static final int root = R.layout.splash;
}
