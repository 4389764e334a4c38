/*
 * Two connected HostServer objects are set up, with an EventProducer and an EventConsumer on the
 * first server and an EventConsumer on the second, and the tests check how often given texts
 * appear in the captured standard error. start() redirects the stream before the components are
 * initialized with afterPropertiesSet, and stop() destroys the producer and restores the stream.
 * The assertions count substrings, so they depend on the exact wording the components print.
 */
package it.com.tormevex.event.remote;

import host.HostServer;

import it.com.tormevex.event.remote.diagnostics.DiagnosticsLoop;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Runs the components on two connected stand-in servers and reads their log.
 */
public class RemoteEventsTest {
    /**
     * Kept so stop() can put back the real standard error after each test.
     */
    private final PrintStream err = System.err;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final HostServer first = new HostServer("first");
    private final HostServer second = new HostServer("second");
    private final EventProducer producer = new EventProducer(first, first);
    private final EventConsumer consumer = new EventConsumer(second);

    @Before
    public void start() throws Exception {
        // The redirect comes before any component is initialized, so anything they print from then
        // on ends up in log.
        System.setErr(new PrintStream(log, true));
        first.connect(second);
        // A consumer on the first server as well, so the later counts of 100 per type, rather than
        // 200, require that only one of the two consumers logs each event.
        new EventConsumer(first).afterPropertiesSet();
        consumer.afterPropertiesSet();
        producer.afterPropertiesSet();
    }

    @After
    public void stop() throws Exception {
        producer.destroy();
        System.setErr(err);
    }

    /**
     * Pattern.quote makes braces and brackets in the text match literally, and the limit of -1
     * keeps trailing empty pieces, so a match at the very end still counts: "aXbX" split on "X"
     * gives ["a", "b", ""], so 3 - 1 = 2 matches.
     */
    private int count(String text) {
        return log.toString().split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void eachEventReachesOnlyTheOtherServersConsumer() {
        producer.run();
        // The brace after the name keeps IntegrationEvent2 and IntegrationEvent3 lines out of this
        // count.
        assertEquals(100, count("Received IntegrationEvent{"));
        assertEquals(100, count("Received IntegrationEvent2"));
        assertEquals(100, count("Received IntegrationEvent3"));
    }

    @Test
    public void diagnosticsReportWhatCrossedAndGoOnPastAFailingCheck() {
        producer.run();
        new DiagnosticsLoop(first, first, first).run();
        // With no connection status, its check throws.
        new DiagnosticsLoop(null, second, second).run();
        assertEquals(1, count("Got connection status first connected to [second]"));
        assertEquals(1, count("Caught"));
        assertEquals(4, count("events [IntegrationEvent, IntegrationEvent2, IntegrationEvent3]"));
        // Sent by the first server, received by the second.
        assertEquals(2, count("events {IntegrationEvent=100, IntegrationEvent2=100, IntegrationEvent3=100}"));
    }

    @Test
    public void destroyedConsumerOrProducerTakesNoMoreEvents() throws Exception {
        // The second server's consumer is destroyed before the first run, and the fresh consumer
        // is created only after that run and before the producer is destroyed. So a count of zero
        // requires that neither consumer logs anything.
        consumer.destroy();
        producer.run();
        new EventConsumer(second).afterPropertiesSet();
        // destroy() runs again in stop(), so this test also fails if a second destroy throws.
        producer.destroy();
        producer.run();
        assertEquals(0, count("Received"));
    }
}
