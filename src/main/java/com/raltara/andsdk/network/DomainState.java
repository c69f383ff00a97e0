package com.raltara.andsdk.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Failures of one domain since it last answered.
 */
public final class DomainState {
    public final AtomicInteger failureCount = new AtomicInteger(0);
    /** Time of the last failure, in ms */
    public volatile long lastFailureTime;
}
