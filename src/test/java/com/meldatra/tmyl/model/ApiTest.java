/*
 * Drives the app's HTTP layer under Robolectric against the MockWebServer that TestSupport
 * provides. The tests cover the common headers, the HTTPDNS resolver that AccountModel's client
 * uses, the encrypted request and response exchange, plain and error responses, and the token
 * interceptor's dialog. JUnit builds a new instance for each test, so every test gets a fresh
 * server from the field initializer, and tearDown shuts it down. bind goes through
 * AccountModel.bindMobileOneKey and blocks until the Recorder reports. call sends a bare GET
 * through any client and returns the body after the client's interceptors have run.
 */
package com.meldatra.tmyl.model;

import static org.junit.Assert.*;

import com.meldatra.tmyl.TestSupport;
import com.meldatra.tmyl.api.*;
import com.meldatra.tmyl.app.SApplication;
import com.meldatra.tmyl.bean.request.MobileOneKeyVerRequest;
import com.meldatra.tmyl.comm.AppHelper;
import com.meldatra.tmyl.utils.CryptoUtils;
import com.meldatra.tmyl.view.activity.other.*;

import java.net.InetAddress;
import java.net.URLEncoder;

import okhttp3.*;
import okhttp3.mockwebserver.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Common headers, HTTPDNS, the encrypted exchange, the token interceptor, the bind call. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final MockWebServer server = TestSupport.apiServer();

    /**
     * The same key encrypts the canned responses and decrypts the captured request bodies, so the
     * tests check both directions of the exchange with one key.
     */
    private final String key = ((SApplication) AppHelper.getAppContext()).getKey();

    /**
     * The explicit constructor lets the class declare throws Exception, which Java requires of
     * every constructor when an instance field initializer can throw a checked exception.
     */
    public ApiTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        // This shutdown releases the port after each test. bindFailsOnRefusalAndNetworkError shuts
        // the server down early as well, before this runs.
        server.shutdown();
    }

    /**
     * The start callback must fire before bindMobileOneKey returns, because started is checked
     * right away. Completion is asynchronous, so the helper polls until finished and then hands
     * back success and fail for the test to check.
     */
    private TestSupport.Recorder bind(String token) throws Exception {
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        AccountModel.getInstance().bindMobileOneKey(new MobileOneKeyVerRequest(token), recorder);
        assertTrue(recorder.started);
        TestSupport.await(() -> recorder.finished);
        return recorder;
    }

    private String call(OkHttpClient client, String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        // The call executes synchronously on the test thread, so the returned string is the body
        // as the client's interceptors left it.
        return client.newCall(new Request.Builder().url(server.url("/x")).build()).execute().body().string();
    }

    @Test
    public void createClientAddsVersionAndTokenHeaders() throws Exception {
        OkHttpClient client = new HttpClientFactory().createClient();
        // The factory's connect timeout is 30000 ms, and this test pins that value.
        assertEquals(30000, client.connectTimeoutMillis());
        call(client, "{}");
        RecordedRequest request = server.takeRequest();
        assertEquals("5.4.0", request.getHeader("version"));
        // Before login the token header is present but empty, not missing.
        assertEquals("", request.getHeader("token"));
        TestSupport.login("tk");
        call(client, "{}");
        // The same client now sends the new token, so the header is read on each request rather
        // than fixed when the client was built.
        assertEquals("tk", server.takeRequest().getHeader("token"));
    }

    @Test
    public void httpDnsResolverFallsBackToSystemDnsUntilItHasAnAddress() throws Exception {
        HttpDnsResolver resolver = HttpDnsResolver.getInstance(AppHelper.getAppContext());
        // The resolver is a singleton, and it is the one installed as the Dns of AccountModel's
        // client.
        assertSame(resolver, AccountModel.getInstance().client.dns());
        assertEquals(Dns.SYSTEM.lookup("localhost"), resolver.lookup("localhost"));
        // An InetAddress built from a bare IP prints an empty host before the slash. The expected
        // value is therefore a one-element list made from the cached IP alone.
        String cached = "[/" + InetAddress.getByName("localhost").getHostAddress() + "]";
        TestSupport.await(() -> {
            try {
                // A lookup that throws counts as not ready yet, so polling goes on instead of
                // failing the test.
                return resolver.lookup("localhost").toString().equals(cached);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void requestIsEncryptedWithHeadersAndResponseIsDecrypted() throws Exception {
        TestSupport.login("tk");
        server.enqueue(new MockResponse().setBody(CryptoUtils.encrypt("{\"status\":0,\"msg\":\"\",\"data\":\"13800000000\"}", key)));
        // The success value is the data field of the decrypted response.
        assertEquals("13800000000", bind("one-key").success);

        RecordedRequest request = server.takeRequest();
        String data = new JSONObject(CryptoUtils.decrypt(request.getBody().readUtf8(), key)).getString("data");
        // The decrypted body is JSON whose data field holds the request serialised with
        // three-space indentation. Any change to that formatting breaks this exact match.
        assertEquals("{\n   \"token\": \"one-key\"\n}", data);
        assertEquals("5.4.0", request.getHeader("version"));
        assertEquals("net.xy.yj", request.getHeader("pkgName"));
        assertEquals(URLEncoder.encode("同城缘来", "UTF-8"), request.getHeader("appName"));
        assertEquals("ANDROID", request.getHeader("platform"));
        assertEquals("official", request.getHeader("channel"));
        assertEquals("202106231811", request.getHeader("pkgDate"));
        // The logged-in token is sent as Authorization on this path.
        assertEquals("tk", request.getHeader("Authorization"));
        assertNotNull(request.getHeader("Accept-Language"));
    }

    @Test
    public void plainResponsesPassAndJsonMsgIsUnwrapped() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"msg\":\"\",\"data\":\"139\"}"));
        // A plain, unencrypted response is also accepted. With no login, no Authorization header
        // is sent.
        assertEquals("139", bind("t").success);
        assertNull(server.takeRequest().getHeader("Authorization"));

        String unknown = "{\"status\":9999,\"msg\":\"m\",\"data\":{\"url\":\"a?b=1\",\"n\":2.50}}";
        // An unknown status comes back byte for byte. 2.50 keeping its trailing zero shows the
        // body is not re-serialised, since a JSON round trip would give 2.5.
        assertEquals(unknown, call(AccountModel.getInstance().client, unknown));
        // When msg is itself JSON, it is replaced by its inner msg. Here the escaped object
        // becomes inner, and data keeps 2.50 untouched.
        assertEquals("{\"status\":3,\"msg\":\"inner\",\"data\":{\"n\":2.50}}",
                call(AccountModel.getInstance().client, "{\"status\":3,\"msg\":\"{\\\"msg\\\":\\\"inner\\\"}\",\"data\":{\"n\":2.50}}"));
    }

    @Test
    public void bindFailsOnRefusalAndNetworkError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":3,\"msg\":\"refused\"}"));
        TestSupport.Recorder refused = bind("t");
        // A non-zero status turns into a failure carrying the server's msg, and success stays
        // null.
        assertEquals("refused", refused.fail);
        assertNull(refused.success);
        server.shutdown();
        // With the server down, the connection error also reaches fail instead of being thrown.
        assertNotNull(bind("t").fail);
    }

    @Test
    public void tokenInterceptorSignsAndShowsTokenInvalidDialog() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        call(client, "{\"status\":4}");
        // Without a login, the interceptor adds no Authorization header.
        assertNull(server.takeRequest().getHeader("Authorization"));

        TestSupport.login("tk");
        TestSupport.open(SplashActivity.class);
        call(client, "{\"status\":4}");
        RecordedRequest request = server.takeRequest();
        assertEquals("tk", request.getHeader("Authorization"));
        assertNotNull(request.getHeader("Accept-Language"));
        TestSupport.await(() -> true);
        // Status 4 shows no dialog while the splash screen is in front.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TestSupport.open(MainActivity.class);
        assertEquals("{\"status\":4}", call(client, "{\"status\":4}"));
        // With the main screen in front, the same status 4 body still passes through unchanged,
        // and an alert dialog appears afterwards.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
