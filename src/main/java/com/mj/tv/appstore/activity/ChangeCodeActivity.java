/*
 * Lets the user redeem an exchange code with its password, shows the returned validity time on
 * success, and hands a success flag back to the caller. onClick checks that both fields are
 * filled. exchangeCode then sends them, with the stored user code, authority and apk type, from a
 * worker thread, and handler reads the reply on the main thread. resultCode is shared state: every
 * outcome sets it, and onBackPressed returns it to the caller.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;

import org.json.JSONObject;

public class ChangeCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText codeEdit;
	private EditText passwdEdit;
	private ImageView changeButton;
	private TextView errorText;
	private LinearLayout codeLayout;
	private LinearLayout timeLayout;
	private TextView timeText;
	private TextView appNameText;
	/**
	 * RESULT_OK after a successful redemption and 0 after any error; returned in the "back" extra
	 * when the user leaves.
	 */
	private Integer resultCode = 0;

	public void showError(String error) {
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(error);
	}

	public void exchangeCode(final String code, final String passwd) {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_code = (String) SharedPrefs.get(ChangeCodeActivity.this, "u_code", "");
				String apk_type = (String) SharedPrefs.get(ChangeCodeActivity.this, "apk_type", "");
				String authority = appSession.getAuthority();

				String changeResult = HttpClient.exchangeCode(code, passwd, user_code, authority, apk_type);
				// Message 100 carries the raw reply, which may be empty.
				handler.obtainMessage(100, changeResult).sendToTarget();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 100) {
				String result = (String) msg.obj;
				if (TextUtils.isEmpty(result)) {
					resultCode = 0;
					showError("系统错误！！");
				} else {
					try {
						JSONObject json = new JSONObject(result);

						// A reply without an "errorCode" key changes neither the views nor
						// resultCode.
						if (json.has("errorCode")) {
							String code = json.getString("errorCode");
							// "0000" means success: the input form hides and the time section
							// shows the returned "time". Any other code shows the server's
							// "errorMsg".
							if (TextUtils.equals("0000", code)) {
								
								resultCode = RESULT_OK;
								errorText.setVisibility(View.GONE);
								codeLayout.setVisibility(View.GONE);
								timeLayout.setVisibility(View.VISIBLE);
								String time = json.getString("time");
								timeText.setText("有效体验时间为：" + time);
							
							} else {
								resultCode = 0;
								showError(json.getString("errorMsg"));
							}
						}

					} catch (Exception e) {
						// Reached on malformed JSON or on a missing "time" or "errorMsg" key. On
						// the success path resultCode is already RESULT_OK before "time" is read,
						// so this reset undoes it.
						resultCode = 0;
						showError("系统异常！！");
					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_code);

		codeLayout = (LinearLayout) findViewById(R.id.change_code_bg_1);
		codeEdit = (EditText) findViewById(R.id.change_code_et_code_1);
		passwdEdit = (EditText) findViewById(R.id.change_code_et_passwd_1);
		changeButton = (ImageView) findViewById(R.id.change_code_tv_change_btn_1);
		errorText = (TextView) findViewById(R.id.change_code_error_tv);

		timeLayout = (LinearLayout) findViewById(R.id.change_code_bg_2);
		timeText = (TextView) findViewById(R.id.change_code_time_tv_2);

		changeButton.setOnClickListener(this);
		appNameText = (TextView) findViewById(R.id.tv_appName);
		appNameText.setText(getString(R.string.app_name));
	}

	public void onClick(View v) {

		if (v.getId() == R.id.change_code_tv_change_btn_1) {

			String code = codeEdit.getText().toString();
			String passwd = passwdEdit.getText().toString();
			// An empty field stops here with a message, and no request is sent.
			if (TextUtils.isEmpty(code)) {
				
				resultCode = 0;
				showError("兑换码为空，请输入兑换码！！");
				return;
			}
			if (TextUtils.isEmpty(passwd)) {
				resultCode = 0;
				showError("兑换码密码为空，请输入兑换码密码！！");
				return;
			}
			exchangeCode(code, passwd);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode);
		intent.putExtras(bundle);
		// The caller always gets result code 1000; success or failure is carried only in the
		// "back" extra.
		setResult(1000, intent);
		super.onBackPressed();
	}
	
}
