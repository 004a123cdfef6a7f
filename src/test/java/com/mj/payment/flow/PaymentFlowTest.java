/*
 * Tests how PaymentFlow.insertOrder routes orders and polls them against the stub server. An order
 * on a XiaoMi TV channel must start XiaoMiPaymentActivity for a result, with PAY_REQUEST_CODE, the
 * app id and the product name. An order on DB_box must start DangBeiPaymentActivity carrying the
 * session as JSESSIONID. Another test writes a wallet code into the prefs and waits for the flow
 * to reset it. An order on a WangSu TV channel starts no screen. The ordered helper places an
 * order and returns only after the flow has an order id.
 */
package com.mj.payment.flow;

import static com.mj.payment.PaymentTesting.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.app.Activity;

import com.mj.payment.activity.DangBeiPaymentActivity;
import com.mj.payment.activity.XiaoMiPaymentActivity;
import com.mj.payment.manager.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    @Test
    public void routesEachOrderToItsChannelsPaymentScreen() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        // This one session is passed to both flows below, and the DangBei intent must carry it
        // back.
        String session = session(activity, "BH_TV_XiaoMi");

        new PaymentFlow(activity, null, null, "set_apk_1_2", "xx_tb_3in1", "BH_TV_XiaoMi", "", session).insertOrder();
        // The order is placed asynchronously. peek does not consume the started intent, so the get
        // on the next line takes that same intent.
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult xiaoMi = shadow.getNextStartedActivityForResult();
        assertEquals(XiaoMiPaymentActivity.class.getName(), xiaoMi.intent.getComponent().getClassName());
        // PAY_REQUEST_CODE is boxed, so it is unboxed before the comparison.
        assertEquals(PaymentFlow.PAY_REQUEST_CODE.intValue(), xiaoMi.requestCode);
        assertEquals("2000000001", xiaoMi.intent.getStringExtra("xiaoMiAPPId"));
        assertEquals("包季会员", xiaoMi.intent.getStringExtra("productName"));

        // The XiaoMi intent was already taken off the queue by getNextStartedActivityForResult, so
        // the next peek can only see this flow's intent.
        new PaymentFlow(activity, null, null, "set_apk_1_1", "xx_tb_3in1", "DB_box", "", session).insertOrder();
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult dangBei = shadow.getNextStartedActivityForResult();
        assertEquals(DangBeiPaymentActivity.class.getName(), dangBei.intent.getComponent().getClassName());
        assertEquals(session, dangBei.intent.getStringExtra("JSESSIONID"));
    }

    @Test
    public void pollsUntilTheWalletReportsPaidAndThenSetsTheStatusBackToPending() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ordered(activity, "set_apk_1_2", "BH_TV_XiaoMi");
        // The first poll finds the order still pending; the wallet's answer (paid) comes later.
        Thread.sleep(1000);
        // Runs the main-looper callbacks that the flow posted during the sleep.
        ShadowLooper.idleMainLooper();
        // Writing 0 stands for the wallet reporting the payment as paid.
        PrefsHelper.put(activity, "WXPayErrorCode", 0);
        // Reading with a default of 100 gives 100 only once the flow has removed the key or set it
        // to 100.
        until(() -> Integer.valueOf(100).equals(PrefsHelper.get(activity, "WXPayErrorCode", 100)));
    }

    @Test
    public void aTvChannelWithoutAPayScreenOpensNone() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ordered(activity, "set_apk_1_1", "BH_TV_WangSu");
        // This is checked as soon as the order id exists; by then no payment screen has been
        // started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    /** A flow on the channel that has placed its order for the product. */
    private static void ordered(Activity activity, String productId, String channelType) throws Exception {
        StubServer.start();
        PaymentFlow flow = new PaymentFlow(activity, null, null, productId, "xx_tb_3in1", channelType, "", session(activity, channelType));
        flow.insertOrder();
        // orderId is read straight from the flow. It becomes non-null once insertOrder has
        // finished placing the order.
        until(() -> flow.orderId != null);
    }
}
