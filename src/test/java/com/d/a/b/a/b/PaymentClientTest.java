package com.d.a.b.a.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.app.Application;
import android.content.ComponentName;

import com.d.a.b.a.c.OrderInfo;
import com.d.a.b.a.d.PayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.service.PaySSOHostService;

@RunWith(RobolectricTestRunner.class)
public class PaymentClientTest {

    @Test
    public void payReachesThePayServiceAndTheCallbackGetsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device: unbinding does not report a disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.xiaomi.mitv.pay", PaySSOHostService.class.getName()),
                Robolectric.setupService(PaySSOHostService.class).onBind(null));
        final int[] error = {0};
        new PaymentClient(app).pay(1L, "T5001", "数学同步课", 3000L, "数学同步课一年", "", new PayCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                error[0] = -1;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                error[0] = errorCode;
            }
        });
        until(() -> error[0] != 0);
        assertEquals(40000 + PaySSOHostService.UNPAID, error[0]);
    }
}
