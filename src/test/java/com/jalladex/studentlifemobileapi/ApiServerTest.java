/*
 * Starts ApiServer from a seed file on a free port and drives it through an SLMAPIBridge pointed
 * at its URL, so every request takes the bridge's own path. The bridge reports login outcomes on
 * its callback, which puts either the User (on CONNECTED) or the session error code into a
 * blocking queue that login() waits on. After a login, the calendar test posts, lists, updates and
 * reads back through request callbacks whose waitAndGetResult blocks until the answer arrives. The
 * writes must therefore show up in the reads that follow on the same server.
 */
package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The API stand-in (stubs/server, with its seed) as the app's own client, SLMAPIBridge, uses it:
 * login, then a list, a create and an update seen in the reads that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    private ApiServer server;
    private SLMAPIBridge bridge;
    /** The user once connected, or the session error code. */
    private final BlockingQueue<Object> connection = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        // Port 0 picks a free port; the server's url() then gives the address the bridge must use.
        server = ApiServer.start(0, "stubs/server/seed.json");
        bridge = new SLMAPIBridge(new SLMAPIBridgeProperties("campus-local-4b7e19d2", 1, server.url()), new SLMAPICallBack() {
            // The error code goes into the queue boxed as an Integer, which is what login returns
            // for a refused login.
            @Override public void connectionErrorOccurred(int _errorCode, Object _currentUrlUsed) { connection.add(_errorCode); }
            @Override public void connectionStateChanged(byte newConnectionState, User _sessionData, boolean isGoNetworkActivity) {
                // Other connection states are ignored, so the queue receives only a connected user
                // or an error code.
                if (newConnectionState == ConnectionState.CONNECTED) { connection.add(_sessionData); }
            }
            @Override public void networkErrorOccurred() {}
            @Override public void userVerifyErrorOccurred() {}
            @Override public void userRestrictedErrorOccurred() {}
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * poll returns null when nothing arrives within 20 seconds, so a hung login fails the test
     * instead of blocking it.
     */
    private Object login(String email, String password) throws InterruptedException {
        bridge.connect(null, 1L, null, email, password);
        return connection.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void loginWithTheSeedsPasswordConnectsAsThatUser() throws Exception {
        // The cast holds only when the login connected; an error code in the queue would make it
        // throw.
        User user = (User) login("alex@campus.example", "student1");
        assertEquals("Alex", user.firstname);
        assertEquals(1, user.school_id);
    }

    @Test
    public void aWrongPasswordIsRefusedAsBadCredentials() throws Exception {
        // The returned object is the boxed error code from connectionErrorOccurred, compared by
        // equals against the expected code.
        assertEquals(SLMAPICallBack.SessionErrorCodes.BAD_CREDENTIALS, login("alex@campus.example", "wrong"));
    }

    @Test
    public void aCreatedAndThenRenamedCalendarShowsInTheFollowingReads() throws Exception {
        login("alex@campus.example", "student1");
        PostRequestCallBack<UserCalendar> created = new PostRequestCallBack<>();
        bridge.postUserCalendar(UserCalendar.CALENDAR_TYPE_USER_TODO, "Gym", -1L, -1L, "FF0000", created);
        // The id is the one the server assigned on create; the later update and read both use it.
        long id = created.waitAndGetResult().resource.id;

        GetRequestCallBack<ResourcesListResource<UserCalendar>> list = new GetRequestCallBack<>();
        bridge.getUserCalendarsByType(UserCalendar.CALENDAR_TYPE_USER_TODO, list);
        List<String> names = new ArrayList<>();
        for (UserCalendar calendar : list.waitAndGetResult().resource.resourcesList) {
            names.add(calendar.name);
        }
        // "To-do" is not created here, so it must already be in the seed; the list is passed as
        // the message so a failure shows what was actually returned.
        assertTrue(names.toString(), names.contains("To-do") && names.contains("Gym"));

        PutRequestCallBack<UserCalendar> renamed = new PutRequestCallBack<>();
        bridge.putUserCalendar(id, "Gym and pool", null, null, "FF0000", renamed);
        // A 200 on the update is checked before reading back, so a failed update is reported as
        // such and not as a stale name.
        assertEquals(200, renamed.waitAndGetResult().getHttpResponseCode());
        GetRequestCallBack<UserCalendar> read = new GetRequestCallBack<>();
        bridge.getUserCalendar(null, id, read);
        assertEquals("Gym and pool", read.waitAndGetResult().resource.name);
    }
}
