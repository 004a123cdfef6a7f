/*
 * Collects a real name and ID card number, validates them locally and sends them to an
 * identity-check endpoint through the shared AuthPresenter. submitForm turns validator codes into
 * field errors, or, when both fields pass, shows the progress view and calls authenticate. The
 * presenter answers through onResult or onError. If a PaymentManager result callback was
 * registered, each outcome goes to it: onSuccess for code 0, and onFail for failures or for the
 * cancel button. On success the form is replaced by a result view; on failure the form stays up
 * for another try.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.presenter.AuthPresenter;
import com.lenovo.stv.payment.PaymentManager;
import com.lenovo.stv.payment.model.AuthResponse;
import com.lenovo.stv.payment.util.AccountValidator;
import com.lenovo.stv.payment.util.UiUtils;
import com.lenovo.stv.payment.view.HoverTextView;

public class RealNameAuthActivity extends Activity implements AuthPresenter.AuthCallback {

    private static final String TAG = RealNameAuthActivity.class.getSimpleName();
    private EditText realNameEdit;
    private EditText idCardEdit;
    private HoverTextView confirmButton;
    private HoverTextView cancelButton;
    private View progressView;
    private View formView;
    private TextView realNameError;
    private TextView idCardError;
    private TextView authFailText;
    private TextView resultText;
    private View resultView;
    private AuthPresenter authPresenter;
    private int versionCode;
    private Context mContext;
    private String realName;
    private boolean authenticated = false;
    /**
     * Taken from PaymentManager in onCreate and may be null, so each use checks it first.
     */
    private PaymentManager.ResultCallback resultCallback;
    /**
     * The response code that onResult treats as a successful authentication.
     */
    private static final int DEFAULT_CODE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_auth);
        mContext = this;
        realNameEdit = (EditText) findViewById(R.id.realname);
        idCardEdit = (EditText) findViewById(R.id.id_card_num);
        // Both fields swallow the Enter key (see keyListener).
        realNameEdit.setOnKeyListener(keyListener);
        idCardEdit.setOnKeyListener(keyListener);
        realNameEdit.setOnFocusChangeListener(focusListener);
        idCardEdit.setOnFocusChangeListener(focusListener);
        realNameError = (TextView) findViewById(R.id.realname_error);
        idCardError = (TextView) findViewById(R.id.id_card_num_error);
        formView = findViewById(R.id.realname_auth_form);
        resultView = findViewById(R.id.auth_result_view);
        progressView = findViewById(R.id.auth_progress_container);
        resultText = (TextView) findViewById(R.id.auth_result);
        authFailText = (TextView)findViewById(R.id.auth_fail);
        authPresenter = AuthPresenter.getInstance();
        // Routes authenticate results to onResult and onError; onDestroy clears this again.
        authPresenter.setCallback(this);
        confirmButton = (HoverTextView) findViewById(R.id.confirm_btn);
        confirmButton.setOnHoverListener(hoverListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        cancelButton = (HoverTextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnHoverListener(hoverListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCallback != null) {
                    // The caller learns of the cancel before the screen closes.
                    resultCallback.onFail(getString(R.string.authen_fail_user_cancel));
                }
                finish();
            }
        });

        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;
        try {
            // If the package lookup fails, versionCode keeps its default of 0 and the exception is
            // only printed.
            pInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        PaymentManager paymentManager = PaymentManager.getInstance();
        // Read once here, so a callback registered with PaymentManager after this point is not
        // seen by this activity.
        resultCallback = paymentManager.getResultCallback();
    }

    /**
     * Runs both validators every time so each field can show its own error. focusView ends on the
     * last invalid field, which is the ID field whenever both fail. For example, a name giving -3
     * and an ID giving -5 shows both messages and focuses the ID field. The request goes out only
     * when neither check sets cancel.
     */
    private void submitForm() {
        boolean cancel = false;
        View focusView = null;
        realNameError.setVisibility(View.GONE);
        idCardError.setVisibility(View.GONE);
        // Old messages are cleared first so a retry shows only the current errors. INVISIBLE keeps
        // the fail text's space in the layout.
        authFailText.setVisibility(View.INVISIBLE);
        realName = realNameEdit.getText().toString();
        String idCardNum = idCardEdit.getText().toString();
        int validCode = AccountValidator.validateRealName(realName);
        switch (validCode) {
            case -1:
                realNameError.setText(R.string.toolong_realname);
                realNameError.setVisibility(View.VISIBLE);
                focusView = realNameEdit;
                cancel = true;
                break;
            case -2:
                realNameError.setText(R.string.illegal_realname);
                realNameError.setVisibility(View.VISIBLE);
                focusView = realNameEdit;
                cancel = true;
                break;
            case -3:
                realNameError.setText(R.string.error_null_realname);
                realNameError.setVisibility(View.VISIBLE);
                focusView = realNameEdit;
                cancel = true;
                break;
            // Any other code, including 0, counts as a valid name.
            default:
                break;
        }
        int validCode1 = AccountValidator.validateIdCard(idCardNum);
        switch (validCode1) {
            case -6:
                idCardError.setText(R.string.id_card_num_is_null);
                idCardError.setVisibility(View.VISIBLE);
                focusView = idCardEdit;
                cancel = true;
                break;
            case -5:
                idCardError.setText(R.string.id_card_must_be_number);
                idCardError.setVisibility(View.VISIBLE);
                focusView = idCardEdit;
                cancel = true;
                break;
            case -4:
                idCardError.setText(R.string.id_card_num_error_length);
                idCardError.setVisibility(View.VISIBLE);
                focusView = idCardEdit;
                cancel = true;
                break;
            // Codes other than -4, -5 and -6 accept the ID number.
            default:
                break;
        }
        if (cancel) {
            // focusView is non-null here because each branch that sets cancel also sets it.
            focusView.requestFocus();
        } else {
            // The progress view stays up until onResult or onError hides it.
            showProgress(true);
            requestAuthen(realName, idCardNum);
        }
    }

    private void showProgress(boolean show) {
        //显示进度条
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void requestAuthen(String realName, String idCardNum){
        Log.i(TAG, "authen");
        // This address is used as written, without the UrlHelper.resolveUrl step used elsewhere in
        // the document.
        String url = "https://bss-dev.auth.example/lid/realIdentity";
        authPresenter.authenticate(url, realName, idCardNum, mContext);
    }

    /**
     * Hides the progress view. On success it swaps the form for the result view, showing the
     * submitted name followed by the has_authen string.
     */
    private void showAuthResult(boolean succeed, String msg, AuthResponse authResponse) {
        showProgress(false);
        if (succeed) {
            Log.i(TAG, "show authen success");
            authFailText.setVisibility(View.INVISIBLE);
            formView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            resultText.setText(realName + getString(R.string.has_authen));
        } else {
            Log.i(TAG, "show authen fail");
            authFailText.setVisibility(View.INVISIBLE);
            formView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            resultText.setText(authResponse.getMsg());
        }
    }

    /**
     * Returning true for Enter marks the key as handled, so the EditText's own Enter handling
     * never runs. Other keys pass through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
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
     * Mirrors pointer hover into the selected state. Returning false leaves the event for other
     * handlers.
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
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the shared presenter so late responses no longer reach this destroyed
        // activity.
        authPresenter.setCallback(null);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onResult(Object object) {
        AuthResponse authResponse = (AuthResponse) object;
        if (authResponse != null) {
            if (authResponse.getCode() == DEFAULT_CODE){
                authenticated = true;
                showAuthResult(true, authResponse.getMsg(), authResponse);
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
            else
            {
                // The form is not hidden here, so the user can correct the input and submit again.
                showProgress(false);
                UiUtils.showToast(this, authResponse.getMsg());
                if (resultCallback != null) {
                    resultCallback.onFail(authResponse.getMsg());
                }
            }

        } else {
            showProgress(false);
            authFailText.setVisibility(View.VISIBLE);
            authFailText.setText(getString(R.string.authen_fail_no_data));
            if (resultCallback != null) {
                resultCallback.onFail(getString(R.string.authen_fail_no_data));
            }
        }
    }

    @Override
    public void onError(String error, int code, String failedUrl) {
        showProgress(false);
        authFailText.setVisibility(View.VISIBLE);
        authFailText.setText(error);
        if (resultCallback != null) {
            resultCallback.onFail(getString(R.string.authen_fail_no_data));
        }
    }
}
