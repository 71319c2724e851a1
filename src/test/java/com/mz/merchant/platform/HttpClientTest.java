/*
 * Tests the shared HttpClient by recording each callback into one StringBuilder, as "ok:" plus the
 * Data object or "failed:" plus status and body. post clears that buffer, sends a small form,
 * waits with settle and returns the recorded text. The tests read that text for a success, a
 * non-zero Code inside a 200 reply, a 404, and an unreachable port. They also check that a
 * cancelled request, or one whose owner activity has finished, records nothing.
 */
package com.mz.merchant.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mz.merchant.AppTest;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The outcomes every request of the app rests on: the envelope's Code, HTTP errors, cancelling. */
public class HttpClientTest extends AppTest
{
    /**
     * Shared by record's callbacks and the assertions; post and the cancel test clear it first, so
     * each check sees only one request's outcome.
     */
    private final StringBuilder outcome = new StringBuilder();

    /**
     * The owner passed to ResponseCallback is what the closed-owner case rests on: with a finished
     * activity as owner, neither method should run.
     */
    private ResponseCallback<JSONObject> record(Object owner)
    {
        return new ResponseCallback<JSONObject>(owner)
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                outcome.append("ok:").append(result.optJSONObject("Data"));
            }

            @Override
            public void onFailure(int statusCode, String responseText)
            {
                outcome.append("failed:").append(statusCode).append(':').append(responseText);
            }
        };
    }

    private String post(String path, Object owner)
    {
        outcome.setLength(0);
        RequestParams params = new RequestParams();
        params.put("Name", "张三");
        // key_rsa_encrypt is a flag for the client rather than a field: the first test checks that
        // Name reaches the server and this key does not.
        params.put("key_rsa_encrypt", true);
        HttpClient.getInstance(RuntimeEnvironment.getApplication()).post(path, params, record(owner));
        settle();
        return outcome.toString();
    }

    @Test
    public void envelopeAndHttpOutcomes() throws Exception
    {
        answer("api/t", "{\"A\":1}");
        assertEquals("ok:{\"A\":1}", post("api/t", this));
        assertEquals("张三", server.last("api/t").fields.get("Name"));
        assertNull(server.last("api/t").fields.get("key_rsa_encrypt"));

        refuse("api/t", 7, "不行");
        // A refused reply still arrives as HTTP 200, so it is told apart by the envelope's Code,
        // and the whole body is passed on as responseText.
        assertTrue(post("api/t", this).startsWith("failed:200:{\"Code\":7"));

        assertTrue(post("api/none", this).startsWith("failed:404:"));

        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
        // request cannot connect and fails with status 0 and an empty body.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        AppState.serverLocation = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        assertEquals("failed:0:", post("api/t", this));
    }

    @Test
    public void cancelledOrClosedOwnersHearNothing() throws Exception
    {
        answer("api/t", "{}");
        outcome.setLength(0);
        String key = HttpClient.getInstance(RuntimeEnvironment.getApplication()).get("api/t", record(this));
        // get returns the key under which requestMap holds the pending request, so the test can
        // cancel it before settle lets any reply through.
        HttpClient.requestMap.get(key).cancel();
        settle();
        assertEquals("", outcome.toString());

        AppState.currentUser = null;
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Finishing main before posting means the reply reaches a closed owner; the empty outcome
        // shows the reply was dropped.
        main.finish();
        assertEquals("", post("api/t", main));
    }
}
