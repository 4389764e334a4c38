package com.atlassian.event.remote.diagnostics;

import java.util.Map;
import java.util.Set;

/**
 * Stands in for the host's API: what this server takes, as of the last reset.
 */
public interface RemoteEventConsumerStatus {
    void reset();

    Set<String> getSubscribedEvents();

    Map<String, Integer> getRemotelyPublishedEvents();
}
