/*
 * Robolectric tests of fetching log-service credentials over HTTP against a mock server, covering
 * retries, token-expiry refresh and HTTP callback mapping. setUp clears the manager's static
 * requesting and refreshing flags and its retry count, and points the domain host at the mock,
 * because that static state carries over between tests. Bodies go through AesUtils both ways:
 * answers carry encrypted data, and the sent request is decrypted to check it. The expiry test
 * swaps the mock for an SlsServer that issues keys with a fixed lifetime.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import sdk.common.config.SdkContext;
import server.sls.SlsServer;

@RunWith(RobolectricTestRunner.class)
public class SlsConfigTest {
    private final MockWebServer mock = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkContext.context = app;
        SlsConfigManager.requesting = false;
        SlsConfigManager.refreshing = false;
        SlsConfigManager.setRetryCount(0);
        mock.start();
        // The trailing slash is stripped so paths such as /ali_t join the host only once.
        UrlConfig.Domain.host = mock.url("/").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        mock.shutdown();
    }

    @Test
    public void credentialsFetchedAfterOneRetriedAnswer() throws Exception {
        JSONObject data = new JSONObject().put("access_key_id", "ak").put("access_key_secret", "sk")
                .put("token", "sts").put("current_time", 100).put("token_expire_time", 60);
        // An answer with code 0 is not accepted, so the manager sends a second request; the code 1
        // answer then carries the encrypted credential JSON.
        mock.enqueue(new MockResponse().setBody("{\"code\":0}"));
        mock.enqueue(new MockResponse().setBody(
                new JSONObject().put("code", 1).put("data", AesUtils.encrypt(data.toString())).toString()));
        final String[] got = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        SlsConfigManager.requestSlsConfig((ak, sk, sts) -> {
            got[0] = ak + "/" + sk + "/" + sts;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("ak/sk/sts", got[0]);
        assertEquals(100, SlsConfigManager.currentTime);
        assertEquals(60, SlsConfigManager.tokenExpireTime);
        // The plaintext credential JSON is cached in the d_data prefs under report_sdk_sls_config.
        assertEquals(data.toString(), app.getSharedPreferences("d_data", 0).getString("report_sdk_sls_config", null));
        RecordedRequest first = mock.takeRequest();
        assertEquals("POST /ali_t HTTP/1.1", first.getRequestLine());
        String sent = new JSONObject(first.getBody().readUtf8()).getString("data");
        // The first request is a POST to /ali_t whose data field decrypts to {"sls_type":"own"}.
        assertEquals("{\"sls_type\":\"own\"}", AesUtils.decrypt(sent));
        assertEquals(2, mock.getRequestCount());
    }

    @Test
    public void failuresStopAfterSixTries() throws Exception {
        // Eight failing answers are queued, but only six requests arrive and none in a further
        // second, so retries end after six tries.
        for (int i = 0; i < 8; i++) mock.enqueue(new MockResponse().setResponseCode(500));
        SlsConfigManager.requestSlsConfig((ak, sk, sts) -> { });
        for (int i = 0; i < 6; i++) assertNotNull(mock.takeRequest(5, TimeUnit.SECONDS));
        assertNull(mock.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void expiryRefreshThroughLogManagerAndBackendReplacement() throws Exception {
        SlsServer server = new SlsServer();
        try {
            UrlConfig.Domain.host = server.url();
            SlsLogManager manager = SlsLogManager.getInstance();
            // Both times are reset to 0 before init, so no token times from an earlier test
            // remain.
            SlsConfigManager.currentTime = 0;
            SlsConfigManager.tokenExpireTime = 0;
            manager.init(app);
            String first = await(manager, null);
            SlsConfigManager.checkTokenExpiry(); // still valid: clears the refreshing flag
            // Moving currentTime back two lifetimes makes the token read as expired, so this check
            // starts a refresh that must yield a different access key id.
            SlsConfigManager.currentTime -= 2 * SlsServer.TOKEN_LIFETIME;
            SlsConfigManager.checkTokenExpiry();
            assertNotEquals(first, await(manager, first));
            assertNotNull(manager.getAccessKeySecret());
            assertNotNull(manager.getSecurityToken());
        } finally {
            server.stop();
        }
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, for a non-null key that differs from
     * old. On timeout it returns old, so the caller's assertion fails.
     */
    private static String await(SlsLogManager manager, String old) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String ak = manager.getAccessKeyId();
            if (ak != null && !ak.equals(old)) return ak;
            Thread.sleep(100);
        }
        return old;
    }

    @Test
    public void httpCallbackMapsAnswers() {
        StringBuilder out = new StringBuilder();
        HttpCallback cb = new HttpCallback() {
            public void onError(int code, String msg) { out.append("error ").append(code).append(";"); }
            public void onSuccess(String response) { out.append("ok ").append(response).append(";"); }
        };
        cb.onResponse(null, Response.success(ResponseBody.create(MediaType.parse("text/plain"), "body")));
        cb.onResponse(null, Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), "x")));
        cb.onFailure(null, new java.io.IOException("down"));
        // A successful response passes its body to onSuccess, an HTTP error such as 404 maps to
        // code -1, and a transport failure maps to -2.
        assertEquals("ok body;error -1;error -2;", out.toString());
    }
}
