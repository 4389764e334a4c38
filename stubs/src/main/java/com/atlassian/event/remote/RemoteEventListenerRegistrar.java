package com.atlassian.event.remote;

/**
 * Stands in for the host's API: registers a listener.
 */
public interface RemoteEventListenerRegistrar {
    void register(Object listener);

    void unregister(Object listener);
}
