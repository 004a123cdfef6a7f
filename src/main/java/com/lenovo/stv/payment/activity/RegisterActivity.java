/*
 * Registers a new account with a phone check code and logs in with it in one request. The
 * check-code button asks the shared RegisterPresenter to send a code and starts a 60-second
 * countdown that disables the button. The register button validates the account and password and
 * calls register with the package version code. The presenter answers through onResult, whose
 * first argument tells the two requests apart: 0 for sending the code, 1 for register-and-login. A
 * successful login is saved, its session id is published to AppSession and result code 4 is set.
 * The pay activity then opens unless loginOnly is set.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.presenter.RegisterPresenter;
import com.lenovo.stv.payment.model.AppSession;
import com.lenovo.stv.payment.model.LoginData;
import com.lenovo.stv.payment.model.SendCodeResponse;
import com.lenovo.stv.payment.util.AccountValidator;
import com.lenovo.stv.payment.util.UrlHelper;
import com.lenovo.stv.payment.view.HoverTextView;

public class RegisterActivity extends Activity implements RegisterPresenter.RegisterCallback {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText checkCodeEdit;
    private View registerFormView;
    private HoverTextView checkCodeButton;
    private View resultView;
    private View progressView;
    private TextView loginResultText;
    private TextView accountError;
    private TextView passwordError;
    private TextView loginFailText;
    private RegisterPresenter registerPresenter;
    /**
     * Filled from the package info in onCreate and sent with each register request; it stays 0 if
     * the lookup fails.
     */
    private int versionCode;
    private Context mContext;
    private String sessionId;
    private String userAccount;
    /**
     * Replaced on each check-code click; onDestroy cancels the latest one.
     */
    private CountDownTimer countDownTimer;
    private String password;
    private int time = 60;             //默认倒数时间60s

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_register);
        mContext = this;
        accountEdit = (EditText) findViewById(R.id.register_account_ed);
        passwordEdit = (EditText) findViewById(R.id.register_password_ed);
        checkCodeEdit = (EditText) findViewById(R.id.register_check_code_ed);
        registerFormView = findViewById(R.id.register_login_form);
        resultView = findViewById(R.id.login_result_view);
        progressView = findViewById(R.id.login_progress);
        loginResultText = (TextView) findViewById(R.id.login_result);
        accountError = (TextView) findViewById(R.id.register_account_error);
        passwordError = (TextView) findViewById(R.id.register_password_error);
        checkCodeButton = (HoverTextView) findViewById(R.id.register_check_code_btn);
        checkCodeButton.setOnHoverListener(hoverListener);
        checkCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString();
                Log.i(TAG, "account is:" + account);
                String url = UrlHelper.resolveUrl(getApplicationContext(), "https://api.tvpay.example/lid/lidcloud/sendRegCode");
                // The send result arrives later through onResult with i == 0. The countdown below
                // starts right away, whatever that outcome is.
                RegisterPresenter.getInstance().sendCheckCode(url, account, mContext);
                // Counts 60000 ms in 1000 ms steps. CountDownTimer calls onTick once on start, so
                // the label reads 59 immediately and the button is disabled from then on. The
                // millisUntilFinished argument is ignored: the label comes from time, which drops
                // by one per tick.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long l) {
                        time--;
                        checkCodeButton.setText(time + getString(R.string.check_code_timmer));
                        checkCodeButton.setClickable(false);    //倒数过程中将按钮设置为不可点击
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the button and restores its label. time is reset below from
                        // whatever value the ticks left, since a run can deliver fewer than 60
                        // ticks.
                        checkCodeButton.setText(R.string.send_check_code_text);
                        checkCodeButton.setClickable(true);
                        checkCodeButton.clearFocus();
                        time = 60;      //倒数结束后重置时间为60
                    }
                };
                countDownTimer.start();
            }
        });
        HoverTextView loginButton = (HoverTextView) findViewById(R.id.register_btn);
        loginButton.setOnHoverListener(hoverListener);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });
        loginFailText = (TextView) findViewById(R.id.register_login_fail);
        registerPresenter = RegisterPresenter.getInstance();
        registerPresenter.setCallback(this);
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending ticks so the timer no longer updates the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. The
     * order is: an empty account, then an invalid account, then a password that is empty or 4
     * characters or fewer. The check code is passed along unchecked.
     */
    private void submitRegister() {
        accountError.setVisibility(View.GONE);
        passwordError.setVisibility(View.GONE);
        userAccount = accountEdit.getText().toString();
        password = passwordEdit.getText().toString();
        String checkCode = checkCodeEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(userAccount)) {
            accountError.setText(R.string.error_null_account);
            accountError.setVisibility(View.VISIBLE);
            focusView = accountEdit;
            cancel = true;
        } else if (!AccountValidator.isValidAccount(userAccount)) {
            accountError.setText(R.string.error_invalid_account);
            accountError.setVisibility(View.VISIBLE);
            focusView = accountEdit;
            cancel = true;
        } else if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            passwordError.setText(R.string.error_invalid_password);
            passwordError.setVisibility(View.VISIBLE);
            focusView = passwordEdit;
            cancel = true;
        }
        if (cancel) {
            // focusView is set by each branch that sets cancel, so it is non-null here.
            focusView.requestFocus();
        } else {
            showProgress(true);
            registerAndLogin(userAccount, password, checkCode, versionCode, mContext);
        }
    }

    //判断密码是否大于4个字符
    private boolean isPasswordValid(String password) {
        // For example, "abcd" (length 4) fails and "abcde" (length 5) passes.
        return password.length() > 4;
    }

    private void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void registerAndLogin(String account, String password, String checkCode, int version, Context context) {
        Log.i(TAG, "register_and_login");
        String url = UrlHelper.resolveUrl(getApplicationContext(), "https://api.tvpay.example/lid/lidcloud/registerWithPswCode");
        // Success or failure arrives later through onResult with i == 1, or through onError.
        registerPresenter.register(url, account, password, checkCode, version, context);
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the progress view in both cases. A failure only shows msg as a long toast and leaves
     * the form as it was.
     */
    private void showLoginResult(boolean succeed, String msg) {
        showProgress(false);
        if (succeed) {
            Log.i(TAG, "show login success");
            registerFormView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            loginResultText.setText(userAccount + getString(R.string.has_login));
            // The result code is set before any finish, so the launching activity receives it.
            setLoginResult();
            //不仅仅是登陆
            if (!AccountValidator.loginOnly) {
                Intent intent = new Intent(this, LenovoPayActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Log.i(TAG, "show login fail");
            showToast(msg);
        }
    }

    @Override
    public void onResult(int i, Object object) {
        if (i == 0) {
            SendCodeResponse response = (SendCodeResponse) object;
            if (response != null) {
                if (response.code == 200 && response.status.equals("success")) {
                    showToast("验证码已经成功发送，请注意查收");
                }
            }

        }
        if (i == 1) {
            LoginData data = (LoginData) object;
            if (data != null) {
                // All three conditions must hold. A non-null response that fails any of them, such
                // as code 200 with null data, is shown as a failure with its own message.
                if (data.code == 200 && data.status.equals("success") && data.data != null) {
                    LoginStorage.saveLoginData(mContext, data);
                    LoginStorage.saveLoginType(mContext, "login");
                    // The session id is stored in AppSession before showLoginResult may start the
                    // pay activity.
                    AppSession.sessionId = data.getData().getSession().getSessionId();
                    showLoginResult(true, data.message);
                    Log.i(TAG, "register success changeView");
                } else {
                    //注册登录出现错误
                    showLoginResult(false, data.message);
                }
            } else {
                // A null response falls back to the unknown-error string.
                showLoginResult(false, getString(R.string.vod_login_unknown_error));
            }
        }

    }


    @Override
    public void onIdle() {

    }

    @Override
    public void onError(String error, int code, String failedUrl) {
        showProgress(false);
        showToast(error);
    }

    /**
     * Mirrors pointer hover into the selected state. Returning false leaves the event for other
     * handlers.
     */
    private HoverTextView.OnHoverListener hoverListener = new HoverTextView.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;
            }
            return false;
        }
    };

    private void setLoginResult() {
        // The intent carries no extras, and it is set only on a successful login, so result code 4
        // alone signals success to the caller.
        Intent intent = new Intent();
        setResult(4, intent);
    }
}
