/*
 * Plays both sides of a QR login. It reads the QR bitmap the login screen shows and decodes its
 * address with ZXing. It then signs in at that address over HTTP as a phone would, and waits for
 * the screen to show the account as logged in and open the pay screen.
 */
package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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
        Bitmap qrcode = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrcode_login_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qrcode.getWidth() * qrcode.getHeight()];
        // The pixels are copied row by row with the bitmap width as stride, the layout that
        // RGBLuminanceSource expects.
        qrcode.getPixels(pixels, 0, qrcode.getWidth(), 0, 0, qrcode.getWidth(), qrcode.getHeight());
        // decode throws if the bitmap holds no readable QR code, so the test fails here in that
        // case.
        String address = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qrcode.getWidth(), qrcode.getHeight(), pixels)))).getText();

        // The phone opens the address and signs in there.
        Http.get(address + "&account=13900000000&password=scan-demo-1");
        View resultView = activity.findViewById(R.id.login_result_view);
        // The screen learns of the phone's login on its own, so the test waits until the result
        // view is visible.
        Wait.until(() -> resultView.getVisibility() == View.VISIBLE);
        assertEquals("13900000000已登录", ((TextView) activity.findViewById(R.id.login_result)).getText().toString());
        assertEquals(LenovoPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Pausing drives the screen through onPause before the test ends.
        controller.pause();
    }
}
