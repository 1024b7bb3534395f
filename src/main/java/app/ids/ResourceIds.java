package app.ids;

/**
 * View IDs.
 */
public final class ResourceIds {

    /**
     * Compile-time constants: Java inlines them into callers, so changing one means recompiling
     * every user.
     */
    public static final int firstViewId = 2131362015;

    public static final int secondViewId = 2131362186;

    public static final int thirdViewId = 2131362249;

}
