/*
 * Tests three app.cache pieces against the test app: UnitFormatter's metric and imperial text,
 * HttpUtility's handling of success and failure codes, and CacheFolder's file round trip and
 * emptying.
 */
package app.cache;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;

import testsupport.TestApp;
import types.CacheTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CachePiecesTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from the test app's initial state, since the
        // formatter test below switches the static unit flag.
        TestApp.reset();
    }

    @Test
    public void formatsInMetricAndImperialUnits() {
        // 12345 m is over a kilometer, so it shows as km with one decimal: 12.3.
        assertEquals("12.3 km", UnitFormatter.formatDistance(12345));
        assertEquals("250 m", UnitFormatter.formatDistance(250));
        // Speed is given in m/s: 10 × 3.6 = 36.0 km/h.
        assertEquals("36.0 kmh", UnitFormatter.formatSpeed(10));
        assertEquals("1,200 m", UnitFormatter.formatShortDistance(1200));
        UnitFormatter.metric = false;
        // After switching to imperial, 16093 m / 1609.3 ≈ 10.0 mi.
        assertEquals("10.0 mi", UnitFormatter.formatDistance(16093));
        // 10 m/s × 2.237 ≈ 22.4 mph, and 100 m × 3.281 ≈ 328 ft.
        assertEquals("22.4 mph", UnitFormatter.formatSpeed(10));
        assertEquals("328 ft", UnitFormatter.formatShortDistance(100));
        // 90061 s = 86400 + 3600 + 61, so 1 day and 1 hour; the leftover minute and second are not
        // shown.
        assertEquals("1d 1h", UnitFormatter.formatDuration(90061));
        assertEquals("2m 5s", UnitFormatter.formatDuration(125));
    }

    @Test
    public void httpUtilityPassesOnlyOkAndTellsTheFailures() throws Exception {
        HttpUtility http = new HttpUtility();
        // Gets a token from the test server's token endpoint, then pulls the access_token value
        // out of the JSON body with a regex.
        String token = http.post(TestApp.base + "/oauth/token", "{\"grant_type\":\"authorization_code\",\"code\":\"c\"}")
                .body.replaceAll(".*\"access_token\":\"(\\w+)\".*", "$1");
        HttpUtility.HttpResponse ok = http.get(TestApp.base + "/api/v3/athlete/activities?per_page=2&access_token=" + token);
        assertEquals(200, ok.code);
        assertTrue(ok.body.startsWith("[{"));
        // The same request without access_token must raise UnauthorizedException rather than
        // return a response.
        assertThrows(HttpUtility.HttpResponse.UnauthorizedException.class, () -> http.get(TestApp.base + "/api/v3/athlete/activities"));
        // Any other failing status gives a plain IOException whose message is the code, a colon
        // and the body.
        assertEquals("404: {\"message\":\"Record Not Found\"}", assertThrows(IOException.class, () -> http.get(TestApp.base + "/none")).getMessage());
        // A throwaway server on a free port (0) answers 429 with the body "slow", and the
        // RateLimitException must carry that body as its message.
        HttpServer limited = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        limited.createContext("/", x -> { x.sendResponseHeaders(429, 4); x.getResponseBody().write("slow".getBytes()); x.close(); });
        limited.start();
        try {
            assertEquals("slow", assertThrows(HttpUtility.HttpResponse.RateLimitException.class,
                    () -> http.post("http://127.0.0.1:" + limited.getAddress().getPort() + "/", null)).getMessage());
        } finally {
            // Stopped in finally so the server is shut down even when the assertion fails.
            limited.stop(0);
        }
    }

    @Test
    public void cacheFolderWritesReadsAndEmpties() throws Exception {
        CacheFolder cache = new CacheFolder(RuntimeEnvironment.getApplication(), CacheTypes.API);
        cache.writeFile("{\"id\":3008}", "3008.json");
        assertTrue(cache.exists("3008.json"));
        // A second CacheFolder of the same type reads the file back, which shows the data is kept
        // on disk and not in the instance.
        assertEquals("{\"id\":3008}", new CacheFolder(RuntimeEnvironment.getApplication(), CacheTypes.API).readFile("3008.json"));
        assertFalse(cache.exists(""));
        cache.deleteAll();
        assertFalse(cache.exists("3008.json"));
        // deleteAll removes the files but leaves the folder itself in place.
        assertTrue(cache.folder.isDirectory());
    }
}
