package com.atlassian.event.api;

/**
 * Stands in for the host's API: publishes an event.
 */
public interface EventPublisher {
    void publish(Object event);
}
