/*
 * Callback for a tap on the floating button; it carries no data.
 */
package com.raltara.andsdk.ui.floatingbutton;

public interface OnButtonClickListener {
    void onClick();
}
