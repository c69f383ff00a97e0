/*
 * Callback for a tap on the dismiss control; it carries no data.
 */
package com.raltara.andsdk.ui.floatingbutton;

public interface OnDismissClickListener {
    void onDismissClick();
}
