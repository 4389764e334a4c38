package com.atlassian.event.remote;

/**
 * Stands in for the host's API: names the event types it sends to other servers.
 */
public interface RemoteEventProducer {
    Iterable<Class<? extends RemoteEvent>> produces();
}
