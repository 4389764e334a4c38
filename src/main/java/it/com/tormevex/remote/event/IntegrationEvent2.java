package it.com.tormevex.remote.event;

import com.atlassian.event.remote.RemoteEvent;

/**
 * The second integration event that EventProducer sends to other servers.
 */
public class IntegrationEvent2 extends RemoteEvent {
    private final long timestamp;

    public IntegrationEvent2(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "IntegrationEvent2{timestamp=" + timestamp + "}";
    }
}
