package splash;

import app.ids.ResourceIds;
import app.viewids.ViewIds;

/**
 * The splash layout's view ids, at the numbers that res/values/public.xml fixes for them.
 */
public final class SplashIds {
    public static final int imageView = ResourceIds.imageViewId;
    public static final int logoImageView = ResourceIds.logoImageViewId;
    public static final int subview = ViewIds.subviewId;
    public static final int videoView = ResourceIds.videoViewId;
}
