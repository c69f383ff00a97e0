package com.raltara.andsdk.iab;

/**
 * Marker for the payment choice handed to PaymentChooser; PayCallbackAdapter is its one form.
 */
public interface PayCallback {
}
