/*
 * Checks the multicaster's two delivery modes using three recording observers. onEventConsumed
 * asks observers in the order they were added and stops at the first that returns true, while
 * onEvent calls every observer. An empty multicaster reports the item as not consumed.
 */
package app.events2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.notification.NotificationItem;

/**
 * A notification is offered to the pages in order until one consumes it; a plain event reaches
 * every page.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialEventMulticasterTest {

    /**
     * Builds an observer that logs each callback as kind:name in the shared list and answers
     * consumption with the given flag, so call order can be asserted.
     */
    private static SocialEventAdapter page(final String name, final boolean consumes, final List<String> calls) {
        return new SocialEventAdapter() {
            @Override
            public boolean onEventConsumed(NotificationItem item) {
                calls.add("consume:" + name);
                return consumes;
            }

            @Override
            public void onEvent(NotificationItem item) {
                calls.add("event:" + name);
            }
        };
    }

    @Test
    public void consumptionStopsAtTheFirstTakerWhileEventsReachAll() {
        List<String> calls = new ArrayList<>();
        SocialEventMulticaster multicaster = new SocialEventMulticaster();
        multicaster.addObserver(page("a", false, calls));
        multicaster.addObserver(page("b", true, calls));
        multicaster.addObserver(page("c", true, calls));

        // a declines and b accepts, so c is never asked; null items suffice because these
        // observers never read them.
        assertTrue(multicaster.onEventConsumed(null));
        multicaster.onEvent(null);
        // The single list holds both rounds in order: two consume calls, then all three events.
        assertEquals(List.of("consume:a", "consume:b", "event:a", "event:b", "event:c"), calls);

        // With no observers there is no taker, so the result is false.
        assertFalse(new SocialEventMulticaster().onEventConsumed(null));
    }
}
