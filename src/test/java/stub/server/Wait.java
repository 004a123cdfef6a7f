package stub.server;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Tests' wait: lets the app's background threads run and the main looper run with its clock moving
 * on, until the app has done what is asked (60 s at most); fails if it has not.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        boolean ok;
        // The condition is checked first, so a true one returns at once. Each round gives
        // background threads 50 ms of wall time and the looper 100 ms of its clock.
        for (long end = System.currentTimeMillis() + 60000; !(ok = done.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(ok);
        // Runs what is already queued on the main looper before the caller's own checks.
        ShadowLooper.idleMainLooper();
    }
}
