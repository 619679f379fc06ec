package com.jalladex.view.page.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wait-list rules the class pages decide on, and the shared enrollment state.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentRulesTest {

    private static EnrollmentClass offer(String json) {
        return new EnrollmentClass(new JSONObject(json));
    }

    @After
    public void dropSharedState() {
        EnrollmentDataCache.getInstance().clearInstance();
    }

    @Test
    public void waitListRules() {
        EnrollmentClass fullWithRoom = offer("{\"waitListAvail\":\"3\",\"enrollmentAvail\":\"0\",\"enrollmentStatus\":\"W\","
                + "\"enrollmentTotal\":\"30\",\"enrollmentCap\":\"30\",\"waitListTotal\":\"2\",\"waitListCap\":\"5\"}");
        assertTrue(EnrollmentBasePage.hasAvailableWaitList(fullWithRoom));
        assertTrue(EnrollmentBasePage.isFullWithWaitRoom(fullWithRoom));
        assertTrue(EnrollmentBasePage.canJoinWaitList(fullWithRoom));

        // Seats left, or already enrolled: no wait list is offered.
        assertFalse(EnrollmentBasePage.hasAvailableWaitList(offer("{\"waitListAvail\":\"3\",\"enrollmentAvail\":\"1\"}")));
        assertFalse(EnrollmentBasePage.hasAvailableWaitList(offer("{\"waitListAvail\":\"3\",\"enrollmentAvail\":\"0\",\"enrollmentStatus\":\"E\"}")));

        // A full wait list can't be joined; blank caps count as 0.
        EnrollmentClass waitListFull = offer("{\"enrollmentTotal\":\"30\",\"enrollmentCap\":\"30\",\"waitListTotal\":\"5\",\"waitListCap\":\"5\"}");
        assertFalse(EnrollmentBasePage.canJoinWaitList(waitListFull));
        assertFalse(EnrollmentBasePage.isFullWithWaitRoom(waitListFull));
        assertFalse(EnrollmentBasePage.canJoinWaitList(offer("{}")));
        assertFalse(EnrollmentBasePage.canJoinWaitList(null));
    }

    @Test
    public void integrationConfigAndCachedEnrollments() {
        EnrollmentDataCache.setIntegrationConfig(new IntegrationConfigData(new JSONObject("{\"url\":\"http://127.0.0.1:1\"}")));
        // A later config without a URL keeps the base URL already known.
        EnrollmentDataCache.setIntegrationConfig(new IntegrationConfigData(new JSONObject("{}")));
        EnrollmentDataCache state = EnrollmentDataCache.getInstance();
        assertEquals("http://127.0.0.1:1", state.baseUrl);
        assertNull(state.integrationConfig.url);

        // Without the config's URL no request is made and the callback gets null at once.
        final Object[] got = {"unset"};
        state.loadCurrentEnrollments("2241", new TermsCallback() {
            public void onSuccess(Object list) {
                got[0] = list;
            }

            public void onRequestStart() {
                got[0] = "failure";
            }
        });
        assertNull(got[0]);

        state.invalidateEnrollments("2241");
        // The term had no cached entry; it is still marked for a reload.
        assertTrue(state.dirty);
    }
}
