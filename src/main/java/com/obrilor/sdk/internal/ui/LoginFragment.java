/*
 * Shows a phone-number and password login form, checks the input locally, and submits the login
 * through the TaskManager singleton. onCreateView inflates the layout and bindViews wires the
 * views, then onClick sends taps to doLogin or to the register and forgot-password screens, which
 * open through the host BaseActivity. Login results return through a ResultCallback into
 * onLoginSuccess or onLoginFailed. These move to the UI thread, pass the outcome to the login
 * callback kept in SessionHolder, hide the loading indicator and show a toast. The host activity
 * must be a BaseActivity, since getActivity() is cast to it.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.SessionHolder;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.result.LoginAction;
import com.obrilor.sdk.internal.task.TaskManager;
import com.obrilor.sdk.pay.GameAccount;
import com.obrilor.sdk.util.ChannelUtils;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.EventReporter;
import com.obrilor.sdk.util.SystemProperties;

import java.util.Locale;

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Username to prefill into the field; null or empty leaves the field as the layout defines it.
     */
    private String presetUsername;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Button registerButton;
    private Button forgetPwdButton;

    /**
     * Delegates with null, so nothing is prefilled.
     */
    public LoginFragment() {
        this(null);
    }

    public LoginFragment(String username) {
        this.presetUsername = username;
    }

    /**
     * 电话号码登录
     */
    private void doLogin() {
        // The start event is reported before any checks, so attempts rejected below by the
        // network, phone or password check still record a start.
        EventReporter.reportLoginStart(getActivity(), usernameEdit.getText().toString(), 3);
        // Checks run in order: network, phone format, password format. The first failure shows its
        // toast and returns before the loading indicator appears and before any request is sent.
        if (!DeviceUtil.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.toast_invalid_network, Toast.LENGTH_SHORT).show();
            Log.i("LoginFragment", "doLogin(), " + getActivity().getString(R.string.toast_invalid_network));
            return;
        }
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        boolean okMobile = com.obrilor.sdk.util.DeviceUtil.isValidPhone(username);
        if (!okMobile) {
            Toast.makeText(getActivity(), R.string.toast_invalid_login_phone, Toast.LENGTH_SHORT).show();
            Log.i("LoginFragment", "doLogin(), " + getActivity().getString(R.string.toast_invalid_login_phone));
            return;
        }
        boolean okPwd = com.obrilor.sdk.util.DeviceUtil.isValidPassword(password);
        if (!okPwd) {
            Toast.makeText(getActivity(), R.string.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
            Log.i("LoginFragment", "doLogin(), " + getActivity().getString(R.string.toast_invalid_register_pwd));
            return;
        }

        ((BaseActivity) getActivity()).showLoading(true);
        // Loading is shown just before the request, and both result paths hide it again inside
        // their UI-thread runnables.
        com.obrilor.sdk.internal.task.TaskManager.getInstance().login(new LoginAction(3, username, password, null), new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // onLoginSuccess does its own detached-fragment check. The report below reads
                // usernameEdit when the callback fires, so it records whatever the field holds at
                // that moment.
                onLoginSuccess(result);
                if(getActivity() != null)
                    EventReporter.reportLoginSuccess(getActivity(), usernameEdit.getText().toString(), 3);
            }

            @Override
            public void onError(int errCode, String msg) {
                // Failure mirrors success: the outcome is forwarded first, and the failure report
                // is skipped once the fragment has no activity.
                onLoginFailed(errCode, msg);
                if(getActivity() != null)
                    EventReporter.reportLoginFailure(getActivity(), usernameEdit.getText().toString(), 3, errCode);
            }
        });
    }

    private void bindViews(View view) {
        usernameEdit = (EditText) view.findViewById(R.id.edittext_username);
        passwordEdit = (EditText) view.findViewById(R.id.edittext_password);
        loginButton = (Button) view.findViewById(R.id.login);
        registerButton = (Button) view.findViewById(R.id.register);
        forgetPwdButton = (Button) view.findViewById(R.id.pwd_forget);

        TextView title = (TextView) view.findViewById(R.id.setting_subtitle);

        // The brand property is lower-cased and matched against three substrings, and any match
        // blanks the subtitle. Otherwise the subtitle changes only on a special device whose
        // channel contains "obrilor". In every other case the layout's subtitle stays.
        String brand = SystemProperties.get("ro.build.brand");
        if (brand != null && (brand.toLowerCase(Locale.getDefault()).contains("cvte")
                || brand.toLowerCase(Locale.getDefault()).contains("cultraview")
                || brand.toLowerCase(Locale.getDefault()).contains("toptech"))) {
            title.setText("");
        } else if (com.obrilor.sdk.util.DeviceUtil.isSpecialDevice(getActivity())) {
            String channel = ChannelUtils.getChannel(getActivity());
            if (channel != null && channel.contains("obrilor")) {
                title.setText(R.string.label_login_subtitle_fun);
            }
        }

        Resources resources = getResources();
        // Each hint is wrapped in an AbsoluteSizeSpan in pixels (dip=false) covering the whole
        // string, so the hint size comes from this dimension rather than the EditText's text size.
        int usernameHintSize = resources.getDimensionPixelSize(R.dimen.common_32px_text_size);
        SpannableString usernameSpannable = new SpannableString(resources.getString(R.string.hint_login_input_username));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(usernameHintSize, false);
        usernameSpannable.setSpan(ass, 0, usernameSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        usernameEdit.setHint(new SpannedString(usernameSpannable));

        int passwordHintSize = resources.getDimensionPixelSize(R.dimen.common_32px_text_size);
        SpannableString passwordSpannable = new SpannableString(resources.getString(R.string.hint_input_password));
        ass = new AbsoluteSizeSpan(passwordHintSize, false);
        passwordSpannable.setSpan(ass, 0, passwordSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordEdit.setHint(new SpannedString(passwordSpannable));

        // TextUtils.isEmpty covers both the null from the no-arg constructor and an empty string.
        if (!TextUtils.isEmpty(presetUsername)) {
            usernameEdit.setText(presetUsername);
        }
        usernameEdit.requestFocus();

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Passes the current field text so the form can start from the username already typed.
     */
    private void openForgetPwd() {
        ((BaseActivity) getActivity()).navigate(new AccountFormFragment(3, usernameEdit.getText().toString()));
    }

    private void openRegister() {
        ((BaseActivity) getActivity()).navigate(new AccountFormFragment(1));
    }

    /**
     * 电话号码登录成功
     */
    private void onLoginSuccess(final CommonResponse response) {
        // getActivity() returns null if the fragment was detached before the result arrived. In
        // that case neither the session callback nor the UI is updated.
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("LoginFragment", "onLoginSuccess, getActivity() is null.");
            return;
        }

        // Posting to the UI thread lets the toast, loading state and finish run there, whatever
        // thread the TaskManager callback used.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update session
                if (SessionHolder.INSTANCE.getLoginCallback() != null) {
                    // A GameAccount is built from four response fields and handed over before the
                    // activity is checked again, so the registered callback still hears of success
                    // if the fragment detaches meanwhile.
                    SessionHolder.INSTANCE.getLoginCallback().onSuccess(new GameAccount(response.getUserName(), response.getUserType(), response.getGameLoginId(), response.getGamePwd()));
                }

                // Checked again because the runnable runs later than the first check and the
                // fragment may have been detached in between.
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("LoginFragment", "onLoginSuccess, run(), getActivity() is null.");
                    return;
                }
                ((BaseActivity) activity).showLoading(false);
                Toast.makeText(activity, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
                Log.i("LoginFragment", "onLoginSuccess(), login success");
                // Success closes the login screen. Failure leaves it open so the user can try
                // again.
                activity.finish();
            }
        });
    }

    /**
     * 电话号码登录失败
     */
    private void onLoginFailed(final int errCode, final String msg) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("LoginFragment", "onLoginFailed, getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update session
                if (SessionHolder.INSTANCE.getLoginCallback() != null) {
                    // The error code and message are passed unchanged to the registered callback.
                    SessionHolder.INSTANCE.getLoginCallback().onError(errCode, msg);
                }

                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("LoginFragment", "onLoginFailed, run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity) activity).showLoading(false);
                int failedText = R.string.toast_login_failed;
                // Two specific codes pick their own messages. Any other code, for example 500,
                // falls back to the generic failure text.
                if (errCode == 1403) {
                    failedText = R.string.toast_login_failed_unregister;
                } else if (errCode == 1304) {
                    failedText = R.string.toast_login_failed_incorrect_pwd;
                }
                Toast.makeText(activity, failedText, Toast.LENGTH_SHORT).show();
                Log.i("LoginFragment", "onLoginFailed(), login failed, errCode=" + errCode + ", msg=" + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are sent by view id, and ids other than the three buttons are ignored.
        int i = v.getId();
        if (R.id.login == i) {

            doLogin();

        } else if (R.id.register == i) {
            openRegister();
        } else if (R.id.pwd_forget == i) {
            openForgetPwd();
        }
    }

}
