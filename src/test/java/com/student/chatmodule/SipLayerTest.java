package com.student.chatmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.student.chatmodule.core.RuntimeInfomation;
import com.student.chatmodule.net.SipLayer;
import com.student.chatmodule.view.OnlineAnswerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ChatBackend;
import stub.server.StubServer;
import stub.server.Wait;

@RunWith(RobolectricTestRunner.class)
public class SipLayerTest {

    @Before
    public void startServers() {
        StubServer.start();
    }

    private OnlineAnswerActivity signIn(String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineAnswerActivity.class)
                .putExtra("loginName", "student01").putExtra("password", password).putExtra("teacher", "teacher01");
        OnlineAnswerActivity activity = Robolectric.buildActivity(OnlineAnswerActivity.class, intent).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.tv_login_status);
        Wait.until(() -> status.getText().toString().startsWith("登录"));
        return activity;
    }

    private static String status(OnlineAnswerActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_login_status)).getText().toString();
    }

    @Test
    public void registersThroughTheChallengeAndSendsAMessageToATeacher() throws Exception {
        OnlineAnswerActivity activity = signIn("pass01");
        assertEquals("登录成功，欢迎李明", status(activity));
        assertEquals("student01", ChatBackend.TOKENS.get(RuntimeInfomation.userdao.getToken()));

        activity.findViewById(R.id.btn_ask_teacher).performClick();
        Wait.until(() -> ChatBackend.MESSAGES.contains("student01 -> teacher01: create_session_req"));
        assertTrue(ChatBackend.MESSAGES.contains("student01 -> teacher01: create_session_req"));
        SipLayer.getInstance(activity).logoutSip();
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        OnlineAnswerActivity activity = signIn("wrong");
        assertEquals("登录失败（403）", status(activity));
        SipLayer.getInstance(activity).removeSipLayer();
    }
}
