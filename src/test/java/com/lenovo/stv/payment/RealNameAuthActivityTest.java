/*
 * Tests the real-name check. submit puts a callback on the PaymentManager singleton that records
 * ok or the failure message, then builds the screen, types the name and ID number, and presses
 * confirm. A matching name and 18-character ID reach StubServer and report success. A 16-character
 * ID is refused on the form, so that test starts no server.
 */
package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.stv.payment.activity.RealNameAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import stub.server.Wait;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    private RealNameAuthActivity submit(String name, String id) {
        // The callback is set before the screen is built, so it is in place when the answer comes.
        PaymentManager.getInstance().setResultCallback(new PaymentManager.ResultCallback() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onFail(String message) {
                answers.add(message);
            }
        });
        RealNameAuthActivity activity = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.realname)).setText(name);
        ((EditText) activity.findViewById(R.id.id_card_num)).setText(id);
        activity.findViewById(R.id.confirm_btn).performClick();
        return activity;
    }

    @Test
    public void matchingNameAndIdAreReportedAsSuccess() throws Exception {
        StubServer.start();
        RealNameAuthActivity activity = submit("张三", "11010519491231002X");
        Wait.until(() -> !answers.isEmpty());
        // A list that prints as [ok] holds exactly one success and no failure.
        assertEquals("[ok]", answers.toString());
        assertEquals("张三已通过实名认证", ((TextView) activity.findViewById(R.id.auth_result)).getText().toString());
    }

    @Test
    public void idNumberOfWrongLengthIsRefusedOnTheForm() {
        // The ID has 16 characters, which is neither 15 nor 18.
        RealNameAuthActivity activity = submit("李四", "1101051949123100");
        TextView error = activity.findViewById(R.id.id_card_num_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("身份证号应为15或18位", error.getText().toString());
        // Progress stays hidden, so the form stopped before any request.
        assertEquals(View.GONE, activity.findViewById(R.id.auth_progress_container).getVisibility());
    }
}
