/*
 * Callback that a half-screen web dialog runs while its view is being destroyed.
 */
package com.raltara.andsdk.ui.dialog;

public interface DismissListener {
    void onDismiss();
}
