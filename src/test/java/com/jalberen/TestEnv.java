/*
 * Shared plumbing for the Robolectric tests. It starts the fake backend and live servers and
 * publishes their URLs as system properties. It runs the main looper in small real-time steps,
 * either until a condition holds or for a set time, and it starts activities from intents the way
 * the system would. Requests from the app run on their own threads, so waiting must both sleep and
 * drain the looper; see step.
 */
package com.jalberen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalberen.server.BackendServer;
import com.jalberen.server.LiveServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What tests and AppRun share: the backend and live replacements on loopback ports with the app's settings
 * pointed at it, waiting while the app's requests run, and following the activities it starts.
 */
public final class TestEnv {

    /**
     * Static, so each sandbox's copy of this class starts its servers at most once and reuses them
     * across tests.
     */
    private static BackendServer sServer;
    private static LiveServer sLiveServer;

    private TestEnv() {
    }

    /**
     * Starts the replacement once; call before the app is created (e.g. in @BeforeClass). Each sandbox
     * (legacy or native graphics) has its own, so the settings point at the calling sandbox's each time.
     */
    public static synchronized BackendServer server() {
        if (sServer == null) {
            sServer = BackendServer.start();
            sLiveServer = LiveServer.start();
            // Called only on first start, after both servers are running.
            sLiveServer.trustHost(sServer);
        }
        System.setProperty("jalberen.api.url", sServer.url());
        System.setProperty("jalberen.oss.endpoint", sServer.url());
        System.setProperty("jalberen.live.url", sLiveServer.url());
        return sServer;
    }

    /** The live module's servers' replacement, started with the backend's. */
    public static LiveServer liveServer() {
        // Called for its side effects: it starts both servers if needed and republishes the
        // properties for this sandbox.
        server();
        return sLiveServer;
    }

    /**
     * Runs the main looper until the condition holds, its clock following real time; the requests
     * themselves run on their own threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // A fixed 15-second deadline. The condition is checked only after a step, so even one that
        // already holds costs one 20 ms step. fail throws, which ends the loop.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
        }
    }

    /** Runs the main looper for the given time, letting answers arrive. */
    public static void settle(long millis) {
        // Measured by wall clock, so settle(500) runs about 25 steps of 20 ms each, fewer if steps
        // take longer.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        // Sleeping first lets the network threads make progress. Advancing the looper clock by the
        // same 20 ms keeps posted delays, such as countdowns and timeouts, in step with real time.
        sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Starts the activity an intent names and takes it to resumed, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent needs an explicit component; its class name is loaded and cast unchecked
            // to the caller's type.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and becoming
            // visible.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one started, launched; null when it started none. */
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : TestEnv.<T>launch(next);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
