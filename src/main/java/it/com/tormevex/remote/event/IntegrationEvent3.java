package it.com.tormevex.remote.event;

import com.atlassian.event.remote.RemoteEvent;

/**
 * The third integration event that EventProducer sends to other servers.
 */
public class IntegrationEvent3 extends RemoteEvent {
    private final long timestamp;

    public IntegrationEvent3(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "IntegrationEvent3{timestamp=" + timestamp + "}";
    }
}
