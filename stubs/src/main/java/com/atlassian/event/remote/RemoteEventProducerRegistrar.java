package com.atlassian.event.remote;

/**
 * Stands in for the host's API: registers a producer.
 */
public interface RemoteEventProducerRegistrar {
    void register(RemoteEventProducer producer);

    void unregister(RemoteEventProducer producer);
}
