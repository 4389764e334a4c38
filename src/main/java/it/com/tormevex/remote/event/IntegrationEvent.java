package it.com.tormevex.remote.event;

import com.atlassian.event.remote.RemoteEvent;

/**
 * The first integration event that EventProducer sends to other servers.
 */
public class IntegrationEvent extends RemoteEvent {
    private final long timestamp;

    public IntegrationEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "IntegrationEvent{timestamp=" + timestamp + "}";
    }
}
