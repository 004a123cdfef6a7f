/* Stand-in for a hidden reactive library's schedulers: the io scheduler, a pool of daemon threads. */
package b.a.m;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class b_2 {
    private static final ScheduledExecutorService IO = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "io");
            thread.setDaemon(true);
            return thread;
        }
    });

    private b_2() {
    }

    public static ScheduledExecutorService Lz() {
        return IO;
    }
}
