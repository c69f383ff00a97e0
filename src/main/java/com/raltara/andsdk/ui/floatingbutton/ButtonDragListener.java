package com.raltara.andsdk.ui.floatingbutton;

/**
 * Receives the drags of the floating button; FloatingButtonManager is the one receiver.
 */
public interface ButtonDragListener {
}
