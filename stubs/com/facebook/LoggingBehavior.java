// Stand-in for the Facebook sign-in SDK's LoggingBehavior (com.facebook).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
