/*
 * Enumerates four dialog kinds: login, account center, web view and pay.
 */
package com.raltara.andsdk.ui.dialog;

public enum DialogType {
    LOGIN,
    ACCOUNT_CENTER,
    WEBVIEW,
    PAY;
}
