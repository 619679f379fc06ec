/*
 * Tests the middleware enrollment calls against a JDK HttpServer that is started before each test
 * on a free loopback port. The handler records each request's raw path and query and its
 * Authorization header, then answers 200 with whatever the test last put in reply. The shared
 * MWAPICredentials singleton is given user "u" and session "sid" before each test and cleared
 * after. Each test sets reply, waits on the call's result with get(), then checks both the
 * recorded request and the parsed answer.
 */
package com.jalladex.middlewareapi;

import static org.junit.Assert.assertEquals;

import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.Terms;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The middleware enrollment calls: the URL and auth header they send and how they read the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MWAPIEnrollmentTest {

    private HttpServer server;
    /**
     * Requests are recorded in arrival order, so index 0 is the first call a test makes; auths is
     * filled in step, one entry per request.
     */
    private final List<String> uris = new ArrayList<>();
    private final List<String> auths = new ArrayList<>();
    /**
     * The default "{}" gives any test that doesn't set a reply an empty JSON object.
     */
    private String reply = "{}";
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw path keeps percent-encoding, so the test can check that "INST 1" went out as
            // INST%201; "?query" is appended only when a query exists.
            uris.add(exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
            auths.add(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream o = exchange.getResponseBody()) { o.write(out); }
            exchange.close();
        });
        server.start();
        // The calls append their own paths to this base, as in /mw/enrollment/enrollClass/... and
        // /mw/enrollment/terms/Y.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/mw/enrollment";
        // The credentials live in a singleton that the calls read, so they must be set before any
        // call and cleared in stopServer so no test inherits them.
        MWAPICredentials.getInstance().setUser("u");
        MWAPICredentials.getInstance().setSessionId("sid");
    }

    @After
    public void stopServer() {
        server.stop(0);
        MWAPICredentials.getInstance().clear();
    }

    @Test
    public void enrollSendsEncodedPathWaitListFlagAndCoreq() throws Exception {
        reply = "{\"responseCode\":\"201\",\"responseMessage\":\"Wait listed\"}";
        EnrollStatus status = MWAPIEnrollment.callEnroll(base, "INST 1", "2241", "123", true, "9").get();
        // The arguments map to the URL as: "INST 1" is encoded into a path segment, true becomes
        // the final Y segment, and "9" goes into the coreq query value.
        assertEquals("/mw/enrollment/enrollClass/INST%201/2241/123/Y?coreq=9", uris.get(0));
        assertEquals("MWSessionAuth rea:u:sid", auths.get(0));
        assertEquals("201", status.responseCode);
        assertEquals("Wait listed", status.responseMessage);
    }

    @Test
    public void termsAreSortedByBeginDateWithItsOffset() throws Exception {
        // B's date carries a +0200 offset, which adds two hours: 1000 + 2 × 3,600,000 = 7,201,000
        // ms, later than A's 7,200,000, so A sorts first.
        reply = "{\"TermList\":[{\"TermNo\":\"B\",\"TermBeginDate\":\"/Date(1000+0200)/\"},{\"TermNo\":\"A\",\"TermBeginDate\":\"/Date(7200000)/\"}]}";
        List<Terms> terms = MWAPIEnrollment.callTerms(base, true).get();
        // The true flag becomes the Y path segment.
        assertEquals("/mw/enrollment/terms/Y", uris.get(0));
        assertEquals("A", terms.get(0).TermNo);
        assertEquals(7201000L, terms.get(1).TermBeginDate);
    }
}
