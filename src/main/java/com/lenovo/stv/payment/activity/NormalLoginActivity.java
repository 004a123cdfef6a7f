/*
 * Login form that checks the account and password locally, sends them through LoginPresenter, and
 * on success stores the returned login data and either opens LenovoPayActivity or, in login-only
 * mode, closes after two seconds. The presenter answers through onLoginData or onLoginError.
 * onLoginData stores the user id in lenovoId before onLoginResult posts message 1, whose handler
 * copies it into AppSession.buyerId for payment orders. A register button opens RegisterActivity
 * with request code 3; its result 4 ends this screen with the same success result, 2.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.presenter.LoginPresenter;
import com.lenovo.stv.payment.model.AppSession;
import com.lenovo.stv.payment.model.LoginData;
import com.lenovo.stv.payment.util.AccountValidator;
import com.lenovo.stv.payment.util.UrlHelper;
import com.lenovo.stv.payment.view.HoverTextView;

public class NormalLoginActivity extends Activity implements LoginPresenter.LoginCallback {

    private EditText accountInput;
    private EditText passwordInput;
    private TextView passwordError;
    private TextView accountError;
    private HoverTextView registerButton;
    private HoverTextView loginButton;
    private TextView loginFailText;
    private View loginForm;
    private View loginResultView;
    private TextView loginResultText;
    private View progressContainer;
    /**
     * Filled from the package info in onCreate and sent with the login request; stays 0 if the
     * lookup fails.
     */
    private int versionCode;
    private LoginPresenter loginPresenter;
    private Context mContext;
    private static final String TAG = "NormalLoginActivity";
    private String accountName;
    /**
     * Message 1 carries the LoginData after a successful login; message 2 only finishes, and is
     * sent two seconds later in login-only mode so the success text stays visible.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "show lenovo pay qrcode and save lenovoid values");
                    LoginData mLoginData = (LoginData) msg.obj;
                    LoginStorage.saveLoginData(mContext, mLoginData);
                    LoginStorage.saveLoginType(mContext, "login");
                    // lenovoId is already set at this point, because onLoginData assigns it before
                    // onLoginResult posts message 1.
                    AppSession.buyerId = lenovoId;
                    if (!AccountValidator.loginOnly) {
                        Intent payIntent = new Intent(NormalLoginActivity.this, LenovoPayActivity.class);
                        startActivity(payIntent);
                        finish();
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 2000);
                    }
                    break;
                case 2:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * User id taken from the login response, later copied into AppSession.buyerId for payment
     * orders.
     */
    private String lenovoId;
    /**
     * Mirrors pointer hover into the selected state so the buttons appear highlighted;
     * ACTION_HOVER_MOVE re-selects in case the selection was lost while hovering. Returning false
     * lets other hover handling still run.
     */
    private View.OnHoverListener hoverListener = new View.OnHoverListener() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_login);
        mContext = NormalLoginActivity.this;
        accountInput = (EditText) findViewById(R.id.lenovo_account);
        passwordInput = (EditText) findViewById(R.id.password);
        accountInput.setOnKeyListener(keyListener);
        passwordInput.setOnKeyListener(keyListener);
        accountInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        accountError = (TextView) findViewById(R.id.account_error);
        passwordError = (TextView) findViewById(R.id.password_error);
        loginForm = findViewById(R.id.normal_login_form);
        loginResultView = findViewById(R.id.login_result_view);
        progressContainer = findViewById(R.id.login_progress_container);
        loginResultText = (TextView) findViewById(R.id.login_result);
        registerButton = (HoverTextView) findViewById(R.id.register_btn);
        loginFailText = (TextView) findViewById(R.id.login_fail);
        loginPresenter = LoginPresenter.getInstance();
        loginPresenter.setCallback(this);
        loginButton = (HoverTextView) findViewById(R.id.login_btn);
        loginButton.setOnHoverListener(hoverListener);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        registerButton.setOnHoverListener(hoverListener);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent me = new Intent(NormalLoginActivity.this, RegisterActivity.class);
                startActivityForResult(me, 3);
            }
        });
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes every ENTER key event on both fields, so it neither inserts a line break nor
     * triggers an editor action; all other keys pass through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    return true;
            }
            return false;
        }
    };
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Checks run in order and stop at the first failure, so only one error shows: empty account,
     * then an account AccountValidator rejects, then a password that is empty or too short.
     */
    private void attemptLogin() {
        // Reset errors.
        accountError.setVisibility(View.GONE);
        passwordError.setVisibility(View.GONE);

        // Store values at the time of the login attempt.
        accountName = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(accountName)) {
            accountError.setText(R.string.error_null_account);
            accountError.setVisibility(View.VISIBLE);
            focusView = accountInput;
            cancel = true;
        } else if (!AccountValidator.isValidAccount(accountName)) {
            accountError.setText(R.string.error_invalid_account);
            accountError.setVisibility(View.VISIBLE);
            focusView = accountInput;
            cancel = true;
        } else if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            passwordError.setText(R.string.error_invalid_password);
            passwordError.setVisibility(View.VISIBLE);
            focusView = passwordInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the login request.
            showProgress(true);
            requestLogin(accountName, password);
        }
    }

    /**
     * Requires at least five characters: "abcd" is rejected and "abcde" is accepted.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    private void showProgress(final boolean show) {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves the login endpoint through UrlHelper and passes the account, password, versionCode
     * and context to the presenter, which replies through the LoginCallback methods.
     */
    private void requestLogin(String lenovoAccount, String password) {
        Log.i(TAG, "login");
        String loginUrl = "https://api.tvservice.example/account/loginByPsw";
        String url = UrlHelper.resolveUrl(getApplicationContext(), loginUrl);
        loginPresenter.requestLogin(url, lenovoAccount, password, versionCode, mContext);
    }

    /**
     * On success, sets result 2, replaces the form with the result view showing the account name,
     * and hands loginData to the handler; on failure, hides the progress spinner and toasts the
     * server message.
     */
    private void onLoginResult(boolean success, String msg, LoginData loginData) {
        showProgress(false);
        if (success) {
            Log.i(TAG, "show login success");
            setLoginResultOk();
            loginForm.setVisibility(View.GONE);
            loginResultView.setVisibility(View.VISIBLE);
            loginResultText.setText(accountName + getString(R.string.has_login));
            // Posting through the handler runs the saving and navigation after this callback
            // returns.
            Message msgObj = Message.obtain();
            msgObj.obj = loginData;
            msgObj.what = 1;
            mHandler.sendMessage(msgObj);
        } else {
            Log.i(TAG, "show login fail");
            showToast(msg);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Result code 2 with an empty intent tells the caller that login succeeded; it is set both
     * after a direct login and after registration.
     */
    private void setLoginResultOk() {
        Intent intent = new Intent();
        setResult(2, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "normalLoginActivity onActivityResult requestCode:" + requestCode + ";;resultCode:" + resultCode);
        // Only request 3 from RegisterActivity with result 4 counts as a completed registration;
        // it closes this screen with the success result and skips payment.
        if (requestCode == 3 && resultCode == 4) {
            Log.i(TAG, "normalLoginActivity finish");
            setLoginResultOk();
            finish();
        }
    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onLoginError(String errorMsg, int code, String troubleShooting) {
        showProgress(false);
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginData(Object data) {
        LoginData mLoginData = (LoginData) data;
        if (mLoginData != null) {
            Log.i(TAG, "normalLoginActivity showData " + mLoginData.getData());
            if ("success".equals(mLoginData.getStatus()) && mLoginData.getData() != null) {
                lenovoId = mLoginData.getData().getInfo().getId();
                onLoginResult(true, mLoginData.getMessage(), mLoginData);
            } else {
                onLoginResult(false, mLoginData.getMessage(), mLoginData);
            }
        } else {
            showProgress(false);
            Toast.makeText(mContext, R.string.vod_login_unknown_error, Toast.LENGTH_LONG).show();
        }
    }
}
