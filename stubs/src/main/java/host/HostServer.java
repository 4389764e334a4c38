/*
 * Each server keeps its own listeners and producers and delivers every published event to its
 * local methods marked with EventListener whose first parameter type accepts the event. Only if a
 * registered producer lists the event's exact class does it also send a serialized copy to each
 * connected peer with a matching listener method, counting the send on both servers by simple
 * class name. The status getters return what the last reset captured, and null before any reset.
 */
package host;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.event.remote.RemoteEventListenerRegistrar;
import com.atlassian.event.remote.RemoteEventProducer;
import com.atlassian.event.remote.RemoteEventProducerRegistrar;
import com.atlassian.event.remote.diagnostics.RemoteEventConnectionStatus;
import com.atlassian.event.remote.diagnostics.RemoteEventConsumerStatus;
import com.atlassian.event.remote.diagnostics.RemoteEventProducerStatus;
import com.google.common.collect.Iterables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stands in for one server of the host: its event publisher and remote event layer, which sends
 * serialized copies of remote events to the connected servers.
 */
public class HostServer implements EventPublisher, RemoteEventListenerRegistrar, RemoteEventProducerRegistrar,
        RemoteEventConnectionStatus, RemoteEventConsumerStatus, RemoteEventProducerStatus {
    private final String name;
    private final List<HostServer> peers = new CopyOnWriteArrayList<>();
    private final Set<Object> listeners = ConcurrentHashMap.newKeySet();
    private final Set<RemoteEventProducer> producers = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> sent = new ConcurrentHashMap<>();
    private final Map<String, Integer> received = new ConcurrentHashMap<>();
    private String connection;
    private Set<String> subscribed;
    private Set<String> remotelySubscribed;
    private Map<String, Integer> published;
    private Map<String, Integer> remotelyPublished;

    public HostServer(String name) {
        this.name = name;
    }

    public void connect(HostServer other) {
        peers.add(other);
        other.peers.add(this);
    }

    @Override
    public void publish(Object event) {
        try {
            deliver(event);
            Class<?> type = event.getClass();
            if (producers.stream().anyMatch(producer -> Iterables.contains(producer.produces(), type))) {
                for (HostServer peer : peers) {
                    if (peer.listenedTypes().anyMatch(listened -> listened.isAssignableFrom(type))) {
                        peer.deliver(copy(event));
                        peer.received.merge(type.getSimpleName(), 1, Integer::sum);
                        sent.merge(type.getSimpleName(), 1, Integer::sum);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliver(Object event) throws Exception {
        for (Object listener : listeners) {
            for (Method method : listenerMethods(listener)) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    private static Object copy(Object event) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(event);
        }
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    private static List<Method> listenerMethods(Object listener) {
        return Arrays.stream(listener.getClass().getMethods())
                .filter(method -> method.isAnnotationPresent(EventListener.class)).toList();
    }

    private Stream<Class<?>> listenedTypes() {
        return listeners.stream().flatMap(listener -> listenerMethods(listener).stream())
                .map(method -> method.getParameterTypes()[0]);
    }

    private Set<String> listenedTypeNames(Stream<HostServer> servers) {
        return servers.flatMap(HostServer::listenedTypes).map(Class::getSimpleName)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    @Override
    public void register(Object listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    @Override
    public void register(RemoteEventProducer producer) {
        producers.add(producer);
    }

    @Override
    public void unregister(RemoteEventProducer producer) {
        producers.remove(producer);
    }

    @Override
    public void reset() {
        connection = name + (peers.isEmpty() ? " has no connected server" : " connected to " + peers);
        subscribed = listenedTypeNames(Stream.of(this));
        remotelySubscribed = listenedTypeNames(peers.stream());
        published = new TreeMap<>(sent);
        remotelyPublished = new TreeMap<>(received);
    }

    @Override
    public String getConnectionStatus() {
        return connection;
    }

    @Override
    public Set<String> getSubscribedEvents() {
        return subscribed;
    }

    @Override
    public Map<String, Integer> getRemotelyPublishedEvents() {
        return remotelyPublished;
    }

    @Override
    public Map<String, Integer> getPublishedEvents() {
        return published;
    }

    @Override
    public Set<String> getRemotelySubscribedEvents() {
        return remotelySubscribed;
    }

    @Override
    public String toString() {
        return name;
    }
}
