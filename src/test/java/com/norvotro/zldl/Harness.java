/*
 * Shared setup for the Robolectric tests and the start run. It sends the app's OkHttpUtils
 * requests to a ServiceStandIn, writes a user into the preferences, and pumps the main looper
 * until a condition holds. Callers start the service and sign in before they build an activity.
 * waitFor and click then run the main-thread work that is queued, including the callbacks
 * OkHttpUtils posts from its network threads.
 */
package com.norvotro.zldl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norvotro.vpn.common.util.PrefsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import standin.ServiceStandIn;

/** For the tests and the start: the service stand-in, a signed-in user, and waits on the main looper. */
public final class Harness {

    /**
     * Each array is in the order signIn writes it: userId, sessionId, userName.
     */
    public static final String[] ALICE = {"1001", "s-7f3a9c", "alice"};
    public static final String[] BOB = {"1002", "s-2b81e4", "bob"};

    /** Starts the stand-in and points the app's fixed host at it. */
    public static ServiceStandIn startService() throws IOException {
        ServiceStandIn service = new ServiceStandIn("stubs/service-data.json");
        OkHttpUtils.initClient(service.client());
        return service;
    }

    /** A client that answers every request with 200 and this body. */
    public static OkHttpClient answering(String body) {
        // The interceptor never calls chain.proceed, so no connection is made. The request is
        // copied into the response because Response.Builder needs one to build.
        return new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build()).build();
    }

    /** Leaves the user in the preferences, as sign-in does: userId, sessionId, userName. */
    public static void signIn(String... user) {
        PrefsUtils.putStrings(RuntimeEnvironment.getApplication(),
                new String[]{"userId", "sessionId", "userName"}, user);
    }

    public static void waitFor(BooleanSupplier done) {
        // The deadline is ten seconds of wall-clock time. After it, fail() throws an
        // AssertionError that ends the test.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first lets answers that OkHttpUtils posted to the main looper reach their
            // callbacks before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives OkHttp's background threads time to finish a call before
                // the next idle pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        // Idling after the click runs the work the click posted before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
