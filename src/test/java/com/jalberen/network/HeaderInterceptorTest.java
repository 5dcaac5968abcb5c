/*
 * Runs OkHttp clients fitted with HeaderInterceptor against an in-process HttpServer on a loopback
 * port, then checks what reached the server. It covers the token and platform headers, the query
 * or form body with request-ts appended, and how failed answers are retried. The handler at "/"
 * records each request's headers, raw query and body into the atomic fields, and the tests read
 * those fields after execute() returns. setUp builds a fresh server and client for every test, and
 * tearDown stops the server.
 */
package com.jalberen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalberen.network.Interceptor.HeaderInterceptor;
import com.jalberen.utils.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The headers and request-ts that every request of the app carries. */
@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    private HttpServer mServer;
    /**
     * Set on the server's handler thread and read on the test thread once the call has returned.
     */
    private final AtomicReference<String> mToken = new AtomicReference<>();
    private final AtomicReference<String> mPlatform = new AtomicReference<>();
    private final AtomicReference<String> mQuery = new AtomicReference<>();
    private final AtomicReference<String> mBody = new AtomicReference<>();
    private OkHttpClient mClient;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back through getAddress().
        // The second 0 asks for the default backlog.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            mToken.set(exchange.getRequestHeaders().getFirst("token"));
            mPlatform.set(exchange.getRequestHeaders().getFirst("platform"));
            mQuery.set(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Copies the body in 1 KB chunks until read reports end of stream. A GET has no
                // body, so mBody becomes an empty string.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                mBody.set(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
            // A length of -1 answers with no body at all, so the client has nothing to read before
            // closing.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mServer.start();
        // Shared by every test except the retry test. Each request through it passes
        // HeaderInterceptor, which adds the fixed header platform=1.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor.Builder().addHeaderParam("platform", "1").build())
                .build();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * The existing feedId=7 parameter shows whether request-ts is appended after it rather than
     * replacing the query.
     */
    private String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/feed/getDetail?feedId=7";
    }

    @Test
    public void getCarriesTheTokenOfALoggedInUserAndATimestamp() throws Exception {
        SpUtils.setToken("t-1");
        SpUtils.setLogin(true);
        try (Response response = mClient.newCall(new Request.Builder().url(url()).build()).execute()) {
            assertEquals(200, response.code());
        }
        assertEquals("t-1", mToken.get());
        assertEquals("1", mPlatform.get());
        // The pattern requires the original parameter first and a numeric timestamp after it. For
        // example, "feedId=7&request-ts=123" matches, but "request-ts=123" alone does not.
        assertTrue(mQuery.get(), mQuery.get().matches("feedId=7&request-ts=\\d+"));
    }

    @Test
    public void failedAnswersAreRetriedOnEveryCall() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Adds "/flaky" to the already running server. hits counts requests across both calls, so
        // the answers run 500, 500, 200, 500, 500, 200.
        mServer.createContext("/flaky", exchange -> {
            byte[] body = "busy".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(hits.incrementAndGet() % 3 == 0 ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // With addMaxRetry(2), one try plus two retries reaches the third answer, a 200.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor.Builder().addMaxRetry(2).build()).build();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/flaky";
        for (int call = 1; call <= 2; call++) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
            }
            // hits is 3 after the first call and 6 after the second. This shows the retry
            // allowance starts afresh on every call rather than being used up.
            assertEquals(3 * call, hits.get());
        }
    }

    @Test
    public void postFormKeepsItsFieldsAndAddsATimestampWithoutALogin() throws Exception {
        SpUtils.setLogin(false);
        FormBody form = new FormBody.Builder().add("content", "你好 world").build();
        mClient.newCall(new Request.Builder().url(url()).post(form).build()).execute().close();
        // When logged out, the token header still arrives, but its value is empty.
        assertEquals("", mToken.get());
        // The field's UTF-8 text stays percent-encoded, with the space as %20. request-ts follows
        // it as one more form field.
        assertTrue(mBody.get(), mBody.get().matches("content=%E4%BD%A0%E5%A5%BD%20world&request-ts=\\d+"));
    }
}
