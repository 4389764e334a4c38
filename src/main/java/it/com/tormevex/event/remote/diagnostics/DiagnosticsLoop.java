/*
 * Periodically polls three remote-event status services and logs what each reports. Spring builds
 * it with the three injected services and a single-thread scheduler, starts the repeating task
 * once properties are set, and cancels the task and stops its thread on destroy. Each run resets
 * each service and then reads from it.
 */
package it.com.tormevex.event.remote.diagnostics;

import com.atlassian.event.remote.diagnostics.RemoteEventConnectionStatus;
import com.atlassian.event.remote.diagnostics.RemoteEventConsumerStatus;
import com.atlassian.event.remote.diagnostics.RemoteEventProducerStatus;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import io.atlassian.util.concurrent.ThreadFactories;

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
public class DiagnosticsLoop implements DisposableBean, InitializingBean, Runnable {

	private static final Logger log = LoggerFactory.getLogger(DiagnosticsLoop.class);

	private final ScheduledExecutorService executorService;
	private final RemoteEventConnectionStatus connectionStatus;
	private final RemoteEventConsumerStatus consumerStatus;
	private final RemoteEventProducerStatus producerStatus;

	/**
	 * Written in afterPropertiesSet and read in destroy, which may run on different threads;
	 * volatile makes the write visible to both.
	 */
	private volatile ScheduledFuture scheduler;

	@Inject
	public DiagnosticsLoop(@ComponentImport RemoteEventConnectionStatus connectionStatus, @ComponentImport RemoteEventConsumerStatus consumerStatus, @ComponentImport RemoteEventProducerStatus producerStatus) {
		this.connectionStatus = connectionStatus;
		this.consumerStatus = consumerStatus;
		this.producerStatus = producerStatus;
		// One thread, so two runs never overlap.
		this.executorService = Executors.newSingleThreadScheduledExecutor(ThreadFactories.namedThreadFactory("EventProducer"));
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// The first run comes 15 seconds after start, and each later run comes 15 seconds after
		// the previous one finishes, so a slow check delays the next rather than piling up.
		scheduler = executorService.scheduleWithFixedDelay(this, 15, 15, TimeUnit.SECONDS);
	}

	@Override
	public void destroy() throws Exception {
		// Passing true interrupts a run already in progress; shutdownNow then stops the worker
		// thread.
		scheduler.cancel(true);
		executorService.shutdownNow();
	}

	@Override
	public void run() {
		log.warn("Checking connection status");
		// Each service is checked in its own try block, so one failure neither skips the others
		// nor escapes run, which would suppress all later scheduled executions.
		try {
			connectionStatus.reset();
			log.warn("Got connection status " + connectionStatus.getConnectionStatus());
		} catch (Exception e) {
			log.error("Caught", e);
		}

		log.warn("Checking consumer status");
		try {
			consumerStatus.reset();
			log.warn("Got subscribed events " + consumerStatus.getSubscribedEvents());
			log.warn("Got remotely published events " + consumerStatus.getRemotelyPublishedEvents());
		} catch (Exception e) {
			log.error("Caught", e);
		}

		log.warn("Checking producer status");
		try {
			producerStatus.reset();
			log.warn("Got published events " + producerStatus.getPublishedEvents());
			log.warn("Got subscribed events " + producerStatus.getRemotelySubscribedEvents());
		} catch (Exception e) {
			log.error("Caught", e);
		}
	}
}
