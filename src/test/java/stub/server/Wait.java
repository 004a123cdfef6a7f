package stub.server;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Tests' wait: runs the main looper until the app's background work has done what is asked, 60 s at most. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
