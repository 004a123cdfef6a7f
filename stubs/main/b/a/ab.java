/* Stand-in for a hidden reactive library's stream: the interval stream that the QR login screen polls with. */
package b.a;

import b.a.c.c_2;
import b.a.f.g;
import b.a.m.b_2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ab {
    private final long period;
    private final TimeUnit unit;
    private ScheduledExecutorService scheduler = b_2.Lz();

    private ab(long period, TimeUnit unit) {
        this.period = period;
        this.unit = unit;
    }

    /** Emits 0, 1, 2, ... one each period, the first after one period. */
    public static ab C(long period, TimeUnit unit) {
        return new ab(period, unit);
    }

    /** Runs the emissions on the given scheduler. */
    public ab o(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    /** Starts the stream; it stops on bh() or when the consumer throws. */
    public c_2 n(final g<Long> consumer) {
        final long[] count = {0};
        final ScheduledFuture<?>[] future = new ScheduledFuture<?>[1];
        future[0] = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    consumer.accept(count[0]++);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, period, period, unit);
        return new c_2() {
            @Override
            public void bh() {
                future[0].cancel(false);
            }
        };
    }
}
