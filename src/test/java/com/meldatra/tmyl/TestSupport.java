/*
 * Helpers for Robolectric tests: a loopback mock API server wired in through a system property, a
 * login shortcut, activity launching, bounded polling of the main looper, reading of started
 * intents, and a ResultCallback that records what it received.
 */
package com.meldatra.tmyl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meldatra.tmyl.bean.response.UserInfoBean;
import com.meldatra.tmyl.comm.ResultCallback;
import com.meldatra.tmyl.comm.UserManager;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests. */
public class TestSupport {

    /** A MockWebServer on 127.0.0.1 that the api_base_url setting points at. */
    public static MockWebServer apiServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set only after start, because url needs the bound port; each call overwrites the
        // previous value.
        System.setProperty("api_base_url", server.url("/").toString());
        return server;
    }

    /**
     * Only the token is set on the saved user.
     */
    public static void login(String token) {
        UserInfoBean user = new UserInfoBean();
        user.setToken(token);
        UserManager.getInstance().saveUserInfo(user);
    }

    public static Activity open(Class<? extends Activity> type) {
        // setup runs create through resume and makes the activity visible, so onCreate side
        // effects such as the splash's redirect have already happened when this returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep give the 10 s bound; the sleep lets background
        // work such as network calls finish and post back.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle and check, so a condition met during the last sleep still passes; await(()
        // -> true) therefore just drains the looper once.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The newest activity intent started and not yet taken. */
    public static Intent nextStarted() {
        // Removes the intent it returns and yields null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextStartedClass() {
        // Throws when nothing is pending or the intent has no component, such as an action-only
        // call intent.
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Each field keeps the last value its callback received; started and finished only flag that
     * onStart and onFinish ran.
     */
    public static class Recorder implements ResultCallback {
        public String success;
        public String fail;
        public boolean started;
        public boolean finished;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(String param) {
            success = param;
        }

        @Override
        public void onFail(String param) {
            fail = param;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }
}
