/*
 * Checks that XiaoMiPaymentActivity hands its order to a bound pay service and answers unpaid.
 * Robolectric is told to answer a bind to one component name with the binder of the stub
 * PaySSOHostService. The screen then runs until it finishes itself. Its result code and "back"
 * extra are checked, and the stub log must hold the service's pay call for order T6001.
 */
package com.mj.payment.activity;

import static stub.server.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import stub.service.PaySSOHostService;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiPaymentActivityTest {

    @Test
    public void paysThroughThePayServiceAndAnswersUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With false, unbindService does not call onServiceDisconnected on the screen's
        // connection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Only a bind whose intent resolves to exactly this package and class gets the stub
        // binder; onBind(null) is called once here to obtain it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.xiaomi.mitv.pay", PaySSOHostService.class.getName()),
                Robolectric.setupService(PaySSOHostService.class).onBind(null));

        Intent order = new Intent().putExtra("xiaoMiAPPId", "2000000001").putExtra("orderCode", "T6001")
                .putExtra("productName", "包月会员").putExtra("orderPrice", "30.00");
        XiaoMiPaymentActivity screen = Robolectric.buildActivity(XiaoMiPaymentActivity.class, order).setup().get();
        until(screen::isFinishing);

        assertEquals(BaseActivity.PAYMENT_RESULT, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("back", -9));
        // The expected amount 3000 is the order price of 30.00 times 100.
        assertTrue(StubServer.drainLog().contains("pay SSO pay T6001 3000: unpaid"));
    }
}
