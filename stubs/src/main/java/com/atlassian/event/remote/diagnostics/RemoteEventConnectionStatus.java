package com.atlassian.event.remote.diagnostics;

/**
 * Stands in for the host's API: the connected servers, as of the last reset.
 */
public interface RemoteEventConnectionStatus {
    void reset();

    String getConnectionStatus();
}
