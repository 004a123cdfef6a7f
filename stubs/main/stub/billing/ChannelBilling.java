/*
 * Stand-in for the TV channels' billing services (each channel's app store pay, which the channel
 * payment screens hand their order to). Not part of the program. It answers on the main thread
 * whether the order was paid: every order is unpaid unless a test's own call marks it paid.
 */
package stub.billing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelBilling {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private ChannelBilling() {
    }

    /** A test's own call: the channel's user has paid this order. */
    public static void markPaid(String orderCode) {
        PAID.add(orderCode);
    }

    /** Bills the order on the channel; an order without code or price is refused. */
    public static void pay(String orderCode, String price, final Callback callback) {
        final boolean paid = !TextUtils.isEmpty(orderCode) && !TextUtils.isEmpty(price) && PAID.remove(orderCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
