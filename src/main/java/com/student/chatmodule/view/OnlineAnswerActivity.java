/*
 * Starts the student's sign-in on a background thread as soon as the screen is created, and sends
 * a session request to the teacher named in the intent when the button is tapped. Both calls go
 * through SipLayer on the shared executor, so the UI thread does not block on them. Results arrive
 * as messages to a main-looper handler, exposed through getmHandler, and only that handler updates
 * the status text.
 */
package com.student.chatmodule.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.student.chatmodule.R;
import com.student.chatmodule.core.RuntimeInfomation;
import com.student.chatmodule.enums.RegisterState;
import com.student.chatmodule.net.SipLayer;

/**
 * Online answering: signs the student in to the UM server with the extras loginName and password,
 * shows the result (message 100 with the status code, 101 when the server is not reached) and
 * asks the teacher of the extra teacher for a session.
 */
public class OnlineAnswerActivity extends Activity {

    private TextView tvStatus;

    /**
     * A main-looper handler lets background code post results that update the view on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                int code = (Integer) msg.obj;
                // Code 200 shows the name held by the shared user object; any other code is shown
                // inside the failure text.
                tvStatus.setText(code == 200 ? getString(R.string.chat_login_ok, RuntimeInfomation.userdao.getName())
                        : getString(R.string.chat_login_failed, code));
            } else if (msg.what == 101) {
                tvStatus.setText(R.string.chat_login_timeout);
            }
        }
    };

    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_answer);
        tvStatus = (TextView) findViewById(R.id.tv_login_status);
        final String loginName = getIntent().getStringExtra("loginName");
        final String password = getIntent().getStringExtra("password");
        final String teacher = getIntent().getStringExtra("teacher");
        // A fresh, empty user object replaces any earlier one before registering starts.
        RuntimeInfomation.userdao = new RuntimeInfomation.UserDao();
        RuntimeInfomation.executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Sign-in starts from the first kind of REGISTER, using the login name and
                // password taken from the intent.
                SipLayer.getInstance(OnlineAnswerActivity.this)
                        .sendRequestRegister(RegisterState.initRegister, loginName, password, null);
            }
        });
        findViewById(R.id.btn_ask_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntimeInfomation.executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        SipLayer.getInstance(OnlineAnswerActivity.this).sendMessage(teacher, "create_session_req");
                    }
                });
            }
        });
    }
}
