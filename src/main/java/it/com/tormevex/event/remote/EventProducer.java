/*
 * A Spring-managed bean that, once initialized, runs itself repeatedly on one background thread to
 * publish bursts of three remote integration event types, and registers as a remote event producer
 * declaring those same types. Bursts start 10 seconds after initialization and repeat 200 ms after
 * each finishes. Destroy undoes initialization: it unregisters, cancels the schedule and stops the
 * thread.
 */
package it.com.tormevex.event.remote;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.event.remote.RemoteEvent;
import com.atlassian.event.remote.RemoteEventProducer;
import com.atlassian.event.remote.RemoteEventProducerRegistrar;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;

import io.atlassian.util.concurrent.ThreadFactories;

import it.com.tormevex.remote.event.IntegrationEvent;
import it.com.tormevex.remote.event.IntegrationEvent2;
import it.com.tormevex.remote.event.IntegrationEvent3;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

@Named
public class EventProducer implements RemoteEventProducer, DisposableBean, InitializingBean, Runnable {
    private static final Logger log = LoggerFactory.getLogger(EventProducer.class);
    private final EventPublisher eventPublisher;
    private final RemoteEventProducerRegistrar producerRegistrar;
    private final ScheduledExecutorService executorService;
    /**
     * Null until afterPropertiesSet runs, so destroy depends on initialization having happened;
     * volatile because it is written and read by container callbacks.
     */
    private volatile ScheduledFuture scheduler;

    @Inject
    public EventProducer(@ComponentImport final EventPublisher eventPublisher, @ComponentImport final RemoteEventProducerRegistrar producerRegistrar) {
        this.eventPublisher = eventPublisher;
        this.producerRegistrar = producerRegistrar;
        this.executorService = Executors.newSingleThreadScheduledExecutor(ThreadFactories.namedThreadFactory("EventProducer"));
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Fixed delay means each burst starts 200 ms after the previous one ends, so bursts never
        // overlap on the single thread.
        scheduler = executorService.scheduleWithFixedDelay(this, 10000, 200, TimeUnit.MILLISECONDS);
        producerRegistrar.register(this);
    }

    @Override
    public void destroy() throws Exception {
        // cancel(true) interrupts a burst in progress, then shutdownNow ends the named thread.
        producerRegistrar.unregister(this);
        scheduler.cancel(true);
        executorService.shutdownNow();
    }

    @Override
    public Iterable<Class<? extends RemoteEvent>> produces() {
        // Lists the same three types that run publishes.
        return Lists.<Class<? extends RemoteEvent>>newArrayList(
                IntegrationEvent.class,
                IntegrationEvent2.class,
                IntegrationEvent3.class
        );
    }

    public void run() {
        long timestamp = System.currentTimeMillis();
        IntegrationEvent event = new IntegrationEvent(timestamp);

        log.info("Publishing " + event);

        // Each run publishes 300 events, 100 rounds of three, all with one timestamp; the first
        // event object is reused every round.
        for (int i = 0; i < 100 ; i++){
            eventPublisher.publish(event);
            eventPublisher.publish(new IntegrationEvent2(timestamp));
            eventPublisher.publish(new IntegrationEvent3(timestamp));
        }
    }
}
