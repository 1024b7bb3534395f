package splash;

import app.ids.ResourceIds;
import app.viewids.ViewIds;

/**
 * The splash layout's view ids, at the numbers that res/values/public.xml fixes for them.
 */
public final class SplashIds {
    public static final int imageView = ResourceIds.firstViewId;
    public static final int logoImageView = ResourceIds.secondViewId;
    public static final int subview = ViewIds.splashViewId;
    public static final int videoView = ResourceIds.thirdViewId;
}
