/*
 * Checks that the service's data manager notifies a registered listener once for each real change
 * of the inbox counter and not at all after removal, while the value itself still updates.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import com.jalladex.controller.service.REService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.events2.SocialEventAdapter;

/**
 * The app state tells its listeners of real changes only, and stops once a listener is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class StateManagerTest {

	@Test
	public void listenersHearCounterChangesUntilRemoved() {
		REService service = Robolectric.setupService(REService.class);
		StateManager state = service.getDataManager();
		// A one-element array lets the anonymous listener count its calls, because a captured
		// local must be effectively final.
		final int[] inboxChanges = {0};
		SocialEventAdapter listener = new SocialEventAdapter() {
			@Override
			public void onClear() {
				inboxChanges[0]++;
			}
		};

		state.addListener(listener);
		state.getSocialState().setInboxCounter(3);
		// Setting the same value again must not notify, so two calls with 3 leave the count at
		// one.
		state.getSocialState().setInboxCounter(3);
		assertEquals(1, inboxChanges[0]);

		state.removeListener(listener);
		state.getSocialState().setInboxCounter(4);
		assertEquals(1, inboxChanges[0]);
		assertEquals(4, state.getSocialState().getInboxCounter());
	}
}
