/*
 * Checks what SLMAPIWebServiceCaller sends and how it parses the replies, against a JDK HttpServer
 * on a free loopback port. The handler records each request (method, raw path and query,
 * Authorization header, body) in seen, then answers with replyCode, replyBody and an optional Link
 * header, which each test sets before calling. The caller is built with key "KEY", version 7 and
 * the server's URL, so the expected URLs carry ver=7 and the token headers carry KEY. The last
 * test goes through SLMAPIBridge with no session, to show such a call is refused without reaching
 * the server.
 */
package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SessionDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelPostPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOICategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DealGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tuple.SimplePair;

/**
 * What the web service caller sends (URL, auth header, body) and how it reads the answers, against
 * a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class SLMAPIWebServiceCallerTest {

    /** One request as the server saw it. */
    private static final class Seen {
        /**
         * The auth field is null when a request carries no Authorization header; the body is empty
         * for a request without one.
         */
        String method, uri, auth, body;
    }

    private HttpServer server;
    private final List<Seen> seen = new ArrayList<>();
    /**
     * By default the server answers 200 with an empty JSON list and no Link header; tests change
     * these before making their calls.
     */
    private int replyCode = 200;
    private String replyBody = "[]";
    private String replyLink = null;
    private SLMAPIWebServiceCaller caller;

    @Before
    public void startServer() throws Exception {
        // Fixes the default locale, which the lang=en values in the expected URLs assume.
        Locale.setDefault(Locale.ENGLISH);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Seen s = new Seen();
            s.method = exchange.getRequestMethod();
            // "?" is always appended, so a request with no query would be recorded with "?null";
            // every expected URI here has a query.
            s.uri = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
            s.auth = exchange.getRequestHeaders().getFirst("Authorization");
            s.body = read(exchange.getRequestBody());
            seen.add(s);
            if (replyLink != null) {
                exchange.getResponseHeaders().add("Link", replyLink);
            }
            byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which a 204 must not have; 0 would
            // instead mean a chunked body.
            exchange.sendResponseHeaders(replyCode, replyCode == 204 ? -1 : out.length);
            if (replyCode != 204) {
                try (OutputStream o = exchange.getResponseBody()) { o.write(out); }
            }
            exchange.close();
        });
        server.start();
        // Version 7 and key "KEY" reappear as ver=7 in every URL and in the OToke headers checked
        // below.
        caller = new SLMAPIWebServiceCaller(new SLMAPIBridgeProperties("KEY", 7, "http://127.0.0.1:" + server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8; an empty body gives "".
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; it returns 0 only for an
        // empty buffer, which this 4096-byte one never is.
        while ((n = in.read(buf)) > 0) { b.write(buf, 0, n); }
        return b.toString("UTF-8");
    }

    @Test
    public void loginPostsCredentialsAndOnly201GivesASession() {
        replyCode = 201;
        replyBody = "{\"id\":\"S1\"}";
        // A null first argument leaves school_group_id out of this check; the second argument, 12,
        // goes into the body as school_id.
        SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> ok = caller.authenticate(null, 12L, "a@b.c", "hash");
        assertEquals("S1", ok.resource.id);
        Seen s = seen.get(0);
        assertEquals("POST", s.method);
        // The login URL carries only ver, with no lang parameter, unlike the resource calls below.
        assertEquals("/session/?ver=7", s.uri);
        // The token header joins the key, email and password hash with colons after the OToke
        // prefix.
        assertEquals("OToke KEY:a@b.c:hash", s.auth);
        assertEquals(12, new JSONObject(s.body).getLong("school_id"));

        replyCode = 200;
        // The same login answered with 200 instead of 201 yields no Session, yet the result still
        // reports the 200; the first argument, 3, is sent as school_group_id.
        SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> refused = caller.authenticate(3L, 12L, "a@b.c", "hash");
        assertNull(refused.resource);
        assertEquals(200, refused.getHttpResponseCode());
        assertEquals(3, new JSONObject(seen.get(1).body).getLong("school_group_id"));
    }

    @Test
    public void getListSendsPathRangeQueryParamsAndSessionHeader() {
        replyBody = "[{\"id\":4,\"store_id\":9,\"title\":\"T\",\"start\":10,\"expiration\":20}]";
        DealGetRequestParamSet params = new DealGetRequestParamSet(null);
        // The start/end pair becomes the path segment "1;20", and store_id becomes a query
        // parameter after ver and lang.
        params.start_end.setValue(new SimplePair<>(1, 20));
        params.store_id.setValue(9L);
        SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<Deal>> result = caller.getResourceList("S1", Deal.class, params);

        assertEquals("/deal/1;20?ver=7&lang=en&store_id=9", seen.get(0).uri);
        // A call with a session id signs with "OSess" followed by that id, instead of the
        // key-based token.
        assertEquals("OSess S1", seen.get(0).auth);
        Deal deal = result.resource.resourcesList.get(0);
        assertEquals(9, deal.store_id);
        // The reply has no description, yet the parsed deal holds "" and not null.
        assertEquals("", deal.description);
    }

    @Test
    public void schoolIdMakesATokenRequestOnTheNsPath() {
        // With no session id and a school id of 5, the path takes the ns_ prefix, school_id goes
        // into the query, and the header is the bare key token.
        caller.getResourceList(null, com.jalladex.studentlifemobileapi.resource.CampusPOICategory.class, new CampusPOICategoryGetRequestParamSet(5L));
        assertEquals("/ns_campus_poi_category/?ver=7&lang=en&school_id=5", seen.get(0).uri);
        assertEquals("OToke KEY", seen.get(0).auth);
    }

    @Test
    public void pagedListReadsPrevAndNextFromTheLinkHeader() {
        // Two Link entries in one header; the caller takes the URL inside the angle brackets of
        // each entry and files it by its rel value.
        replyLink = "<http://h/n?page=1>; rel=\"prev\", <http://h/n?page=3>; rel=\"next\"";
        SLMAPIWebServiceCaller.SLMAPIRequestResult<PaginatedResourcesListResource<Deal>> result =
                caller.getPaginatedResourceList("S1", Deal.class, new DealGetRequestParamSet(null));
        assertEquals("http://h/n?page=1", result.resource.prevLink);
        assertEquals("http://h/n?page=3", result.resource.nextLink);
    }

    @Test
    public void postBodyHoldsOnlyTheParamsGivenAValue() {
        // With 201 the plain-text resource is built, even though the body is still the default
        // "[]".
        replyCode = 201;
        ChannelPostPostRequestParamSet params = new ChannelPostPostRequestParamSet();
        params.channel_id.setValue(3L);
        params.message.setValue("hi");
        SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource> result = caller.postResource("S1", PlainTextResource.class, params);

        assertTrue(result.resource != null);
        JSONObject body = new JSONObject(seen.get(0).body);
        // Two keys in the body shows that the set's other, unset parameters are left out rather
        // than sent as null.
        assertEquals(2, body.length());
        assertEquals(3, body.getLong("channel_id"));
        assertEquals("hi", body.getString("message"));
    }

    @Test
    public void deleteEncodesTheTextIdInThePath() {
        // A 204 has no body; the result still reports the code.
        replyCode = 204;
        SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> result = caller.deleteResource("S1", new SessionDeleteRequestParamSet("a b"));
        assertEquals("DELETE", seen.get(0).method);
        // The text id "a b" is percent-encoded into the path segment as a%20b.
        assertEquals("/session/a%20b?ver=7&lang=en", seen.get(0).uri);
        assertEquals(204, result.getHttpResponseCode());
    }

    @Test
    public void sessionRequestWithoutAnySessionFailsWith401WithoutCallingTheServer() {
        // The bridge is never connected, so it holds no session for the call below.
        SLMAPIBridge bridge = new SLMAPIBridge(new SLMAPIBridgeProperties("KEY", 7, "http://127.0.0.1:" + server.getAddress().getPort()), new SLMAPICallBack() {
            @Override public void connectionErrorOccurred(int _errorCode, Object _currentUrlUsed) {}
            @Override public void connectionStateChanged(byte newConnectionState, com.jalladex.studentlifemobileapi.resource.User _sessionData, boolean isGoNetworkActivity) {}
            @Override public void networkErrorOccurred() {}
            @Override public void userVerifyErrorOccurred() {}
            @Override public void userRestrictedErrorOccurred() {}
        });
        GetRequestCallBack<ResourcesListResource<Deal>> callback = new GetRequestCallBack<>();
        bridge.getDeals(null, null, 1, 20, callback);
        // The 401 comes from the bridge itself: seen staying empty shows that no request reached
        // the server.
        assertEquals(401, callback.waitAndGetResult().getHttpResponseCode());
        assertTrue(seen.isEmpty());
    }
}
