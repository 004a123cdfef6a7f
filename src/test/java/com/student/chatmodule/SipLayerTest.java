/*
 * Tests SipLayer's sign-in and SIP messaging through OnlineAnswerActivity, against StubServer and
 * ChatBackend. signIn opens the activity with login name, password and teacher extras, then waits
 * for a final login status, which status reads back. The tests cover a good login followed by a
 * session request to the teacher, a 200 answer to a NOTIFY sent over UDP, and a 403 refusal of a
 * wrong password. Each test ends by calling logoutSip or removeSipLayer on the instance that
 * getInstance returns for the activity.
 */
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

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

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
        // Both outcomes begin with 登录 (登录成功… and 登录失败…), so this waits for either one.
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
        // The token stored for the user must map to student01 in ChatBackend.TOKENS, which means
        // the backend issued it for this login.
        assertEquals("student01", ChatBackend.TOKENS.get(RuntimeInfomation.userdao.getToken()));

        activity.findViewById(R.id.btn_ask_teacher).performClick();
        // ChatBackend records messages as "from -> to: body"; the wait ends once the session
        // request from student01 reaches teacher01.
        Wait.until(() -> ChatBackend.MESSAGES.contains("student01 -> teacher01: create_session_req"));
        assertTrue(ChatBackend.MESSAGES.contains("student01 -> teacher01: create_session_req"));
        SipLayer.getInstance(activity).logoutSip();
    }

    @Test
    public void aNotifyFromTheServerIsAnswered() throws Exception {
        OnlineAnswerActivity activity = signIn("pass01");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 takes a free loopback port. Its address and port go into the Via header, where
        // SIP sends the response, so the answer comes back to this socket.
        try (DatagramSocket server = new DatagramSocket(0, loopback)) {
            // With a 5 s timeout, receive throws SocketTimeoutException instead of hanging when no
            // answer arrives.
            server.setSoTimeout(5000);
            // A complete NOTIFY request with CRLF line ends, an empty body and the blank line that
            // ends the headers.
            byte[] notify = ("NOTIFY sip:student01@chat.example SIP/2.0\r\n"
                    + "Via: SIP/2.0/UDP " + loopback.getHostAddress() + ":" + server.getLocalPort() + ";branch=z9hG4bK-notify1\r\n"
                    + "Max-Forwards: 70\r\nFrom: <sip:um@chat.example>;tag=um1\r\nTo: <sip:student01@chat.example>\r\n"
                    + "Call-ID: notify1@chat.example\r\nCSeq: 1 NOTIFY\r\nEvent: presence\r\n"
                    + "Subscription-State: active\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            // Sent to the UDP port that getPort reports for the app's SipLayer.
            server.send(new DatagramPacket(notify, notify.length, loopback, SipLayer.getInstance(activity).getPort()));
            DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
            server.receive(answer);

            // Only the start of the status line is checked: the answer must be a SIP 200.
            assertTrue(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).startsWith("SIP/2.0 200"));
        }
        SipLayer.getInstance(activity).removeSipLayer();
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        OnlineAnswerActivity activity = signIn("wrong");
        // The failure text carries the code with which the sign-in was refused.
        assertEquals("登录失败（403）", status(activity));
        SipLayer.getInstance(activity).removeSipLayer();
    }
}
