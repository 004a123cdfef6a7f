/*
 * Registers a new phone account against StubServer. It asks for a code and waits for the toast,
 * then reads the code LenovoBackend recorded for that number and submits the password and code. It
 * waits for the login result and expects result code 4 and the pay screen.
 */
package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.stv.payment.activity.LenovoPayActivity;
import com.lenovo.stv.payment.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.LenovoBackend;
import stub.server.StubServer;
import stub.server.Wait;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void sentCodeRegistersAndLogsIn() throws Exception {
        StubServer.start();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_account_ed)).setText("13700000001");
        activity.findViewById(R.id.register_check_code_btn).performClick();
        // Sending the code is asynchronous, so the toast marks the point when LenovoBackend holds
        // a code to read.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码已经成功发送，请注意查收", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.register_password_ed)).setText("secret1");
        ((EditText) activity.findViewById(R.id.register_check_code_ed)).setText(LenovoBackend.sentCode("13700000001"));
        activity.findViewById(R.id.register_btn).performClick();
        TextView result = activity.findViewById(R.id.login_result);
        Wait.until(() -> result.getText().length() > 0);
        assertEquals("13700000001已登录", result.getText().toString());
        // Registration sets 4, where a password login in NormalLoginActivityTest sets 2.
        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals(LenovoPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
