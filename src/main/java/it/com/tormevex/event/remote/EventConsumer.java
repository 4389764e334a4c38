/*
 * Logs incoming integration events that came from other servers. Spring calls afterPropertiesSet,
 * which registers this object with the remote listener registrar, and destroy, which unregisters
 * it. In between, the three annotated methods each receive one event type and log it at warn level
 * only when fromRemote() is true.
 */
package it.com.tormevex.event.remote;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.remote.RemoteEventListenerRegistrar;

import it.com.tormevex.remote.event.IntegrationEvent;
import it.com.tormevex.remote.event.IntegrationEvent2;
import it.com.tormevex.remote.event.IntegrationEvent3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Responsible for handling events from other servers
 */
public class EventConsumer implements DisposableBean, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(EventConsumer.class);

    private final RemoteEventListenerRegistrar listenerRegistrar;

    public EventConsumer(RemoteEventListenerRegistrar listenerRegistrar) {
        this.listenerRegistrar = listenerRegistrar;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Registers only once the bean is fully built, so no listener method runs on a half-built
        // object.
        listenerRegistrar.register(this);
    }

    @Override
    public void destroy() throws Exception {
        // Unregisters on shutdown so the registrar stops sending events to a destroyed bean.
        listenerRegistrar.unregister(this);
    }

    @EventListener
    public void getIntegrationEvent(IntegrationEvent event) {
        // Events raised on this server are skipped without logging.
        if (event.fromRemote()) {
            log.warn("Received " + event);
        }
    }

    @EventListener
    public void getIntegrationEvent2(IntegrationEvent2 event) {
        if (event.fromRemote()) {
            log.warn("Received " + event);
        }
    }

    @EventListener
    public void getIntegrationEvent3(IntegrationEvent3 event) {
        if (event.fromRemote()) {
            log.warn("Received " + event);
        }
    }
}
