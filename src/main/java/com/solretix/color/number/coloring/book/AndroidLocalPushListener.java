/*
 * Callback that showPushAlert calls with true for the positive button and false for the negative
 * one.
 */
package com.solretix.color.number.coloring.book;

public interface AndroidLocalPushListener {
    void OnPushAlertClicked(boolean accept);
}
