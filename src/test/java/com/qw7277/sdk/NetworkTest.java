package com.qw7277.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qw7277.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * role_name holds a space, '&' and '=' so tests can show the value differs on the wire yet
     * decodes back unchanged.
     */
    static final Map<String, String> SENT = Map.of("role_id", "r1", "role_name", "a b&c=d");
    GameServer game;
    HttpServer http;
    /**
     * hits is written on the server's thread and read on the test thread, and got may be added to
     * off the test thread while the test reads it, hence atomic and copy-on-write types.
     */
    final AtomicInteger hits = new AtomicInteger();
    final List<Object> got = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        // Both servers are stopped after every test so the next one can bind again; GameServer
        // always uses the fixed DEFAULT_PORT.
        if (game != null) game.stop();
        if (http != null) http.stop(0);
    }

    /** Sends as GameSDK does; each answer or error is kept, or "off main" when it arrives elsewhere. */
    void send(int method, String url, Map<String, String> params) {
        // One method serves as both the success and the error listener, so a test tells them apart
        // by the kept object's type, ApiResponse or VolleyError.
        RequestQueueManager.getInstance().addRequest(new ApiRequest<>(method, url, params, ApiResponse.class,
                this::keep, this::keep));
    }

    void keep(Object o) {
        // A result delivered off the main looper is kept as a string, so the test's later cast
        // fails.
        got.add(Looper.myLooper() == getMainLooper() ? o : "off main");
    }

    void await(int n) throws InterruptedException {
        // Polls for up to 10 s. idle runs the main-looper work where delivery happens, and the
        // sleep lets the network threads progress. The final assert also fails when more than n
        // results arrived.
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < n && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, got.size());
    }

    /** Answers 304 to If-None-Match, else a JSON body that may be cached for 60 s; counts hits. */
    String serve() throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL reads back.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            hits.incrementAndGet();
            // X-Tag is set on both 200 and 304 answers, so the 304 test can see the new value
            // replace the cached one.
            ex.getResponseHeaders().set("X-Tag", "new");
            if (ex.getRequestHeaders().containsKey("If-None-Match")) {
                ex.sendResponseHeaders(304, -1);
            } else {
                byte[] body = "{\"code\":7}".getBytes(StandardCharsets.UTF_8);
                // max-age=60 lets the second GET in the cache test be served from disk without
                // reaching the server.
                ex.getResponseHeaders().set("Cache-Control", "max-age=60");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/c";
    }

    @Test
    public void signedParamsDecodeToValuesSentPlusCommonParamsWithMd5Sign() throws Exception {
        // Map.of maps reject changes, so signParams gets a mutable copy.
        Map<String, String> out = AppUtils.signParams(new HashMap<>(SENT));
        // transmission_mod travels in the clear as "2" and is removed before decoding. Other
        // values are scrambled, as role_id no longer reads "r1".
        assertEquals("2", out.remove("transmission_mod"));
        assertNotEquals("r1", out.get("role_id"));
        JSONObject decoded = new JSONObject(AppUtils.decodeParams(new Gson().toJson(out)));
        // The TreeMap orders keys, and SENT overrides common params with the same key. The
        // expected MD5 source is each key=value& in key order followed by key=demo-app-key-7277,
        // e.g. a=1, b=2 gives "a=1&b=2&key=demo-app-key-7277".
        TreeMap<String, String> all = new TreeMap<>(CommonParams.build());
        assertEquals("1001", all.get("game_id"));
        all.putAll(SENT);
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            assertEquals(e.getValue(), decoded.getString(e.getKey()));
            source.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                source.append("key=demo-app-key-7277").toString().getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, md5) with %032x gives lowercase hex padded to 32 digits, so leading zero
        // bytes are kept.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), decoded.getString("sign"));
    }

    @Test
    public void serverGetsScrambledParamsAndAnswerReachesListenerOnMainThread() throws Exception {
        game = GameServer.start(GameServer.DEFAULT_PORT);
        send(1, ApiConfig.baseUrl + "api/RoleLogUp", SENT);
        await(1);
        assertEquals(1, ((ApiResponse) got.get(0)).code);
        Map<String, String> params = game.received.stream().filter(r -> r.path.equals("/api/RoleLogUp"))
                .findFirst().get().params;
        assertNotEquals("a b&c=d", params.get("role_name"));
        assertEquals("2", params.remove("transmission_mod"));
        JSONObject decoded = new JSONObject(AppUtils.decodeParams(new Gson().toJson(params)));
        assertEquals("r1", decoded.getString("role_id"));
        assertEquals("a b&c=d", decoded.getString("role_name"));
    }

    @Test
    public void refusedRequestAndDownServerReachErrorListener() throws Exception {
        game = GameServer.start(GameServer.DEFAULT_PORT);
        send(1, ApiConfig.baseUrl + "api/Nope", SENT);
        await(1);
        assertEquals(404, ((VolleyError) got.get(0)).networkResponse.statusCode);
        game.stop();
        // Cleared so stop() does not stop the server a second time.
        game = null;
        send(1, ApiConfig.baseUrl + "api/RoleLogUp", SENT);
        await(2);
        // With no server there is no HTTP response at all, so networkResponse is null.
        assertNull(((VolleyError) got.get(1)).networkResponse);
    }

    /** Sends checkApiHost's https://api.localhost:port to plain HTTP on this machine; other URLs as before. */
    static void routeApiHostToThisMachine() throws Exception {
        // `plain` is built before the factory is set, so it keeps the default https handler. new
        // URL(plain, spec) reuses that handler for other https URLs instead of re-entering this
        // factory.
        URL plain = new URL("https://localhost/");
        try {
            // A factory can be set only once per JVM; returning null for other protocols leaves
            // their default handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return !u.getHost().equals("api.localhost") ? new URL(plain, u.toExternalForm()).openConnection()
                            : new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), u.getPort(),
                                    u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // an earlier load of this class set it
        }
    }

    @Test
    public void apiHostCheckNeedsA200WithSuccessAndAnswerWithoutBodyIsNull() throws Exception {
        routeApiHostToThisMachine();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/test", ex -> {
            byte[] body = "success".getBytes(StandardCharsets.UTF_8);
            // Only the first hit gets 200 "success"; later hits get a bodiless 404, so the two
            // checkApiHost calls see different answers.
            if (hits.getAndIncrement() == 0) {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        http.start();
        String host = "localhost:" + http.getAddress().getPort();
        assertEquals(host, AppUtils.checkApiHost(host));
        assertNull(AppUtils.checkApiHost(host));
    }

    @Test
    public void cacheableGetIsServedFromDiskCacheTheSecondTime() throws Exception {
        String url = serve();
        // The first GET must be delivered, and so cached, before the second is sent.
        send(0, url, null);
        await(1);
        send(0, url, null);
        await(2);
        assertEquals(7, ((ApiResponse) got.get(1)).code);
        // A single hit with code 7 delivered twice proves the second answer came from the cache.
        assertEquals(1, hits.get());
    }

    @Test
    public void notModifiedKeepsCachedHeadersThe304LacksAndCachedBody() throws Exception {
        // performRequest is called directly rather than through the queue, so no listeners are
        // needed.
        ApiRequest<ApiResponse> request = new ApiRequest<>(0, serve(), null, ApiResponse.class, null, null);
        request.cacheEntry = new ResponseCache.Entry();
        // An etag in the cache entry makes the request carry If-None-Match, the only case where
        // serve() answers 304.
        request.cacheEntry.etag = "\"e1\"";
        request.cacheEntry.data = "cached".getBytes(StandardCharsets.UTF_8);
        // Names differ in case from the server's X-Tag, so merging has to match header names
        // case-insensitively.
        request.cacheEntry.allResponseHeaders = List.of(new HttpHeader("x-tag", "old"), new HttpHeader("X-Keep", "k"));
        HttpResult result = new NetworkExecutor(new UrlConnectionTransport(null, null), new BytePool(4096))
                .performRequest(request);
        assertTrue(result.notModified);
        assertEquals("cached", new String(result.data, StandardCharsets.UTF_8));
        assertEquals("new", result.headers.get("x-tag"));
        assertEquals("k", result.headers.get("x-keep"));
        // The fresh x-tag replaces the cached one rather than sitting beside it.
        assertEquals(1, result.allHeaders.stream().filter(h -> h.name.equalsIgnoreCase("x-tag")).count());
    }
}
