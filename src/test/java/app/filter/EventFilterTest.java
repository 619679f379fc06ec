/*
 * Checks EventFilter on three events built around the current time: a type filter combined with
 * the upcoming-only flag keeps only events that pass both tests, a filter with nothing set keeps
 * every event, and a filter given no types finds none.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventFilterTest {

    /**
     * Builds an event that ends at endSeconds and starts an hour (3600 seconds) earlier; only the
     * id, type and end vary, and the other arguments are held fixed.
     */
    private static UserEvent event(long id, int type, long endSeconds) {
        return new UserEvent(id, 1, 1, endSeconds - 3600, endSeconds, false, false, "e" + id,
                null, null, "", 0, 0, -1, type, 0, 0, null, null);
    }

    @Test
    public void typesAndUpcomingCombineWithAnd() {
        // Event times are in seconds, so the clock's milliseconds are divided by 1000.
        long nowSeconds = System.currentTimeMillis() / 1000;
        // This quiz ended a minute ago, so upcoming-only drops it even though its type matches.
        UserEvent pastQuiz = event(1, 2, nowSeconds - 60);
        UserEvent nextQuiz = event(2, 2, nowSeconds + 3600);
        UserEvent nextExam = event(3, 3, nowSeconds + 3600);
        List events = Arrays.asList(pastQuiz, nextQuiz, nextExam);

        assertEquals(Arrays.asList(nextQuiz), new EventFilter().setTypes(2).setUpcomingOnly(true).filterAll(events));
        assertEquals(events, new EventFilter().filterAll(events));
        // An empty type list matches no event.
        assertNull(new EventFilter().setTypes().findFirst(events));
    }
}
