package com.renvivel.common.utility;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans events out to subscribers grouped by their listener type. Events are delivered on the
 * publishing thread, to the subscribers of that type in subscription order.
 */
public final class EventPublisher {
    /**
     * Delivers one event to one subscriber.
     */
    public interface Event<T> {
        void deliver(T subscriber);
    }

    private final ConcurrentMap<Class<?>, List<Object>> subscribers = new ConcurrentHashMap<>();

    public <T> void subscribe(Class<T> type, T subscriber) {
        List<Object> list = subscribers.get(type);
        if (list == null) {
            final List<Object> created = new CopyOnWriteArrayList<>();
            list = subscribers.putIfAbsent(type, created);
            if (list == null) {
                list = created;
            }
        }
        list.add(type.cast(subscriber));
    }

    /**
     * Removes every subscriber of that type.
     */
    public void unsubscribe(Class<?> type) {
        subscribers.remove(type);
    }

    public <T> void publish(Class<T> type, Event<? super T> event) {
        final List<Object> list = subscribers.get(type);
        if (list != null) {
            for (Object subscriber : list) {
                event.deliver(type.cast(subscriber));
            }
        }
    }
}
