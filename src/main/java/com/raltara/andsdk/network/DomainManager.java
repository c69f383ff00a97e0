package com.raltara.andsdk.network;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend origins (scheme, host and port, no trailing slash) that requests rotate through,
 * and the failure state of each. The list comes from the system property "raltara.sdk.domains"
 * (comma separated) and defaults to the production host.
 */
public final class DomainManager {
    public static final String DOMAINS_PROPERTY = "raltara.sdk.domains";

    public static volatile DomainManager instance;

    public final List<String> domains = new CopyOnWriteArrayList<>();
    public final Map<String, DomainState> domainStates = new ConcurrentHashMap<>();

    public DomainManager() {
        String configured = System.getProperty(DOMAINS_PROPERTY, "https://client-sg.sdk-backend.example");
        for (String domain : Arrays.asList(configured.split(","))) {
            if (!domain.trim().isEmpty()) {
                domains.add(domain.trim());
            }
        }
    }

    /**
     * A domain that answered is usable again at once.
     */
    public void markSuccess(String domain) {
        domainStates.remove(domain);
    }

    public void markFailed(String domain) {
        DomainState state = domainStates.computeIfAbsent(domain, key -> new DomainState());
        state.failureCount.incrementAndGet();
        state.lastFailureTime = System.currentTimeMillis();
    }
}
