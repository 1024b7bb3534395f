/*
 * Holds one fixed integer view identifier as a public constant, with no logic.
 */
package app.viewids;

/**
 * View IDs.
 */
public final class ViewIds {

    public static final int subviewId = 2131362245;

}
