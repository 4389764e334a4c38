package com.atlassian.event.remote.diagnostics;

import java.util.Map;
import java.util.Set;

/**
 * Stands in for the host's API: what this server sent, as of the last reset.
 */
public interface RemoteEventProducerStatus {
    void reset();

    Map<String, Integer> getPublishedEvents();

    Set<String> getRemotelySubscribedEvents();
}
