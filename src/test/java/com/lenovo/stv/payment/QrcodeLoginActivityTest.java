package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.stv.payment.activity.LenovoPayActivity;
import com.lenovo.stv.payment.activity.QrcodeLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;
import stub.server.Wait;

@RunWith(RobolectricTestRunner.class)
public class QrcodeLoginActivityTest {

    @Test
    public void pollingPicksUpThePhoneLoginAndOpensPay() throws Exception {
        StubServer.start();
        ActivityController<QrcodeLoginActivity> controller = Robolectric.buildActivity(QrcodeLoginActivity.class).setup();
        QrcodeLoginActivity activity = controller.get();
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrcode_login_img)).getDrawable()).getBitmap());

        Idle.get("https://api.tvpay.example/lid/qrcode/mobile/login.html?sn=" + Build.SERIAL + "&account=13900000000&password=scan-demo-1");
        View resultView = activity.findViewById(R.id.login_result_view);
        Wait.until(() -> resultView.getVisibility() == View.VISIBLE);
        assertEquals("13900000000已登录", ((TextView) activity.findViewById(R.id.login_result)).getText().toString());
        assertEquals(LenovoPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
    }
}
