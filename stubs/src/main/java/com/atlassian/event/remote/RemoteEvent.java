package com.atlassian.event.remote;

import java.io.Serializable;

/**
 * Stands in for the host's API: an event that can go to other servers as a serialized copy.
 */
public abstract class RemoteEvent implements Serializable {
    // Deserialization runs no initializer here, so a copy from another server keeps false.
    private transient boolean local = true;

    public boolean fromRemote() {
        return !local;
    }
}
