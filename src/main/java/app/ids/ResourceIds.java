/*
 * Holds three fixed integer view identifiers as public constants, with no logic.
 */
package app.ids;

/**
 * View IDs.
 */
public final class ResourceIds {

    public static final int imageViewId = 2131362015;

    public static final int logoImageViewId = 2131362186;

    public static final int videoViewId = 2131362249;

}
