/*
 * Connects two servers, then gives each a Spring context holding that server plus the three
 * components.
 */
package host;

import it.com.tormevex.event.remote.EventConsumer;
import it.com.tormevex.event.remote.EventProducer;
import it.com.tormevex.event.remote.diagnostics.DiagnosticsLoop;

import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Stands in for the host's start: two connected servers, each loading the three components as Spring beans.
 */
public final class HostStart {
    public static void main(String[] args) {
        HostServer first = new HostServer("server-1");
        HostServer second = new HostServer("server-2");
        first.connect(second);
        for (HostServer server : List.of(first, second)) {
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
            context.getBeanFactory().registerSingleton("server", server);
            context.register(EventConsumer.class, EventProducer.class, DiagnosticsLoop.class);
            context.refresh();
            context.registerShutdownHook();
        }
    }
}
