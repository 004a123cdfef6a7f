/*
 * Drives ChangeCodeActivity's redeem form through the redeem helper with three cards. An empty
 * code is refused at once. A wrong password gets an error text once the server answers. The valid
 * card, registered with PlayBackend for 30 days, brings up the second panel with its validity
 * text.
 */
package com.mj.tv.appstore.activity;

import static com.mj.payment.PaymentTesting.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.server.Wait.until;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mj.tv.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.PlayBackend;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeCodeActivityTest {

    /**
     * Fills the first code and password fields, clicks the redeem button and returns the error
     * label. Callers can then read that label or wait on it.
     */
    private static TextView redeem(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.change_code_et_code_1)).setText(code);
        ((EditText) screen.findViewById(R.id.change_code_et_passwd_1)).setText(password);
        screen.findViewById(R.id.change_code_tv_change_btn_1).performClick();
        return (TextView) screen.findViewById(R.id.change_code_error_tv);
    }

    @Test
    public void refusesEmptyAndWrongCardsRedeemsAValidOne() throws Exception {
        StubServer.start();
        PlayBackend.addCard("10010001", "8866", 30);
        session(Robolectric.setupActivity(Activity.class), "BH");
        ChangeCodeActivity screen = Robolectric.setupActivity(ChangeCodeActivity.class);

        // This is checked without waiting, because the empty code is refused before any request is
        // made.
        assertEquals("兑换码为空，请输入兑换码！！", redeem(screen, "", "8866").getText().toString());
        TextView error = redeem(screen, "10010001", "1111");
        // The wrong-password message comes only after the server has answered, so the test polls
        // for it.
        until(() -> error.getText().toString().equals("兑换码或密码错误"));
        redeem(screen, "10010001", "8866");
        // Success is seen when the second panel becomes visible, not through the error label.
        until(() -> screen.findViewById(R.id.change_code_bg_2).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) screen.findViewById(R.id.change_code_time_tv_2)).getText().toString().startsWith("有效体验时间为：20"));
    }
}
