/*
 * Holds one globally shared, reassignable game identifier string.
 */
package com.bz.updatedomestic.pluginloader;

public class ExtraParams {
    /**
     * Non-final static, so any class may overwrite it.
     */
    public static String gameId = "YOUR_GAME_ID";
}
