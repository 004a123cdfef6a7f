/*
 * Installs the Le intermodal host package and makes binding to its service return
 * LeIntermodalHostService's binder. It then opens the Le pay screen with a BH_TV_Le order and
 * expects it to finish unpaid, with PAY_REQUEST_CODE as result code, back set to 0 and a failure
 * toast.
 */
package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.mj.payment.flow.PaymentFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.service.LeIntermodalHostService;

@RunWith(RobolectricTestRunner.class)
public class LePaymentActivityTest {

    @Test
    public void leOrderSignsInAtTheIntermodalServiceAndReturnsUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo host = new PackageInfo();
        host.packageName = "com.letv.tvos.intermodal";
        shadowOf(app.getPackageManager()).installPackage(host);
        // Robolectric hands this binder to any bindService call for that component, so the screen
        // talks to LeIntermodalHostService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(host.packageName, LeIntermodalHostService.class.getName()),
                Robolectric.setupService(LeIntermodalHostService.class).onBind(null));

        Intent order = new Intent().putExtra("channelType", "BH_TV_Le").putExtra("orderId", "3001")
                .putExtra("productId", "P1").putExtra("productName", "数学同步课").putExtra("orderPrice", "30.00");
        LePaymentActivity screen = Robolectric.buildActivity(LePaymentActivity.class, order).setup().get();
        // Binding and the screen's answer arrive as main-thread messages, which run only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals((int) PaymentFlow.PAY_REQUEST_CODE, shadowOf(screen).getResultCode());
        // The default of -9 makes a missing back extra fail.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("back", -9));
        assertEquals("支付失败：unpaid", ShadowToast.getTextOfLatestToast());
    }
}
