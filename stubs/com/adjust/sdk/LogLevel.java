// Stand-in for the Adjust attribution SDK's LogLevel (com.adjust.sdk).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
