/*
 * Tests password login against StubServer. Each login call builds a fresh screen, types the
 * account and password, and presses login. A right password shows the account as logged in, sets
 * result code 2, opens the pay screen and stores buyer id 10000. An empty account is stopped on
 * the form, and a wrong password ends in a toast.
 */
package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.stv.payment.activity.LenovoPayActivity;
import com.lenovo.stv.payment.activity.NormalLoginActivity;
import com.lenovo.stv.payment.model.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.Wait;

@RunWith(RobolectricTestRunner.class)
public class NormalLoginActivityTest {

    private NormalLoginActivity login(String account, String password) {
        NormalLoginActivity activity = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.lenovo_account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void passwordLoginOpensPay() throws Exception {
        StubServer.start();
        NormalLoginActivity activity = login("13900000000", "scan-demo-1");
        TextView result = activity.findViewById(R.id.login_result);
        // Login answers asynchronously, so the test waits until the result text appears.
        Wait.until(() -> result.getText().length() > 0);
        assertEquals("13900000000已登录", result.getText().toString());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(LenovoPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10000", AppSession.buyerId);
    }

    @Test
    public void emptyAccountIsStoppedAndWrongPasswordRefused() throws Exception {
        StubServer.start();
        NormalLoginActivity empty = login("", "scan-demo-1");
        assertEquals("请输入账号", ((TextView) empty.findViewById(R.id.account_error)).getText().toString());
        // The progress area stays hidden, which shows the empty account never started a request.
        assertEquals(View.GONE, empty.findViewById(R.id.login_progress_container).getVisibility());

        login("13900000000", "not-the-password");
        // This wait relies on the empty-account run having raised no toast, so the first toast
        // seen is the wrong-password answer.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
    }
}
