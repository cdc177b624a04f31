/*
 * Checks EventPublisher. Publishing to a listener type calls each listener subscribed under it, in
 * subscription order. After unsubscribe(type), a publish reaches neither listener, so only the
 * first event appears in "[a0.5, b0.5]".
 */
package com.renvivel.common.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventPublisherTest {
    interface Listener {
        void progress(double value);
    }

    @Test
    public void eventsReachEverySubscriberOfTheTypeUntilUnsubscribed() {
        final List<String> received = new ArrayList<>();
        final EventPublisher publisher = new EventPublisher();
        publisher.subscribe(Listener.class, value -> received.add("a" + value));
        publisher.subscribe(Listener.class, value -> received.add("b" + value));

        publisher.publish(Listener.class, listener -> listener.progress(0.5));
        publisher.unsubscribe(Listener.class);
        publisher.publish(Listener.class, listener -> listener.progress(1.0));

        assertEquals("[a0.5, b0.5]", received.toString());
    }
}
