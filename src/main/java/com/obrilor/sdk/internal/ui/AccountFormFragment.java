/*
 * Drives the register and password-reset form: the send-code button first asks the server whether
 * the phone is registered and only then requests an SMS code, while the submit button sends phone,
 * password and code to register or to reset, depending on type. Every toast and the return to the
 * login page are posted to the UI thread through the host activity, and are dropped when
 * getActivity() is null, that is, once the fragment is detached.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.ApiResult;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.response.StateResponse;
import com.obrilor.sdk.internal.result.AccountRequest;
import com.obrilor.sdk.internal.result.PhoneRequest;
import com.obrilor.sdk.internal.task.TaskManager;

/** The page the login page leads to: 1 registers a phone, 3 resets its password; both by an SMS code. */
public class AccountFormFragment extends Fragment implements View.OnClickListener {

    /**
     * Only 1 is tested, so any other value shows the reset title, expects a registered phone and
     * calls resetPassword.
     */
    private final int type;
    /**
     * Prefill for the phone box; null leaves the box empty.
     */
    private final String phone;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    public AccountFormFragment(int type) {
        this(type, null);
    }

    public AccountFormFragment(int type, String phone) {
        this.type = type;
        this.phone = phone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fun_account_form, container, false);
        ((TextView) root.findViewById(R.id.account_form_title))
                .setText(type == 1 ? R.string.label_register : R.string.label_reset_pwd);
        phoneEdit = (EditText) root.findViewById(R.id.edittext_username);
        codeEdit = (EditText) root.findViewById(R.id.edittext_code);
        passwordEdit = (EditText) root.findViewById(R.id.edittext_password);
        phoneEdit.setText(phone);
        root.findViewById(R.id.send_code).setOnClickListener(this);
        root.findViewById(R.id.submit).setOnClickListener(this);
        phoneEdit.requestFocus();
        return root;
    }

    @Override
    public void onClick(View v) {
        // Read once per click and captured by the callbacks, so later edits of the box do not
        // change a request already under way.
        final String phone = phoneEdit.getText().toString();
        if (v.getId() == R.id.send_code) {
            // A new account needs a phone not registered yet; a password reset needs a registered one.
            TaskManager.getInstance().checkRegistered(new PhoneRequest(phone), new ResultCallback<StateResponse>() {
                @Override
                public void onSuccess(StateResponse result) {
                    // The check must report 1 when registering and 2 when resetting; any other
                    // state, for example 2 while registering, shows the matching refusal toast and
                    // sends no code.
                    if (result.getState() == (type == 1 ? 1 : 2)) {
                        TaskManager.getInstance().sendCode(new PhoneRequest(phone), new ResultCallback<ApiResult>() {
                            @Override
                            public void onSuccess(ApiResult result) {
                                show(null, R.string.toast_code_sent);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                show(msg, R.string.toast_code_failed);
                            }
                        });
                    } else {
                        show(null, type == 1 ? R.string.toast_login_failed_registered : R.string.toast_login_failed_unregister);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    show(msg, R.string.toast_code_failed);
                }
            });
            // Without this return the send-code click would fall through and also submit the form.
            return;
        }
        AccountRequest request = new AccountRequest(phone, passwordEdit.getText().toString(), codeEdit.getText().toString());
        ResultCallback<CommonResponse> callback = new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                show(null, R.string.toast_account_done);
                // Read again inside the callback, since the fragment may have been detached after
                // the click; the cast below assumes the host is a BaseActivity.
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) activity).navigate(new LoginFragment(phone));
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String msg) {
                show(msg, R.string.toast_login_failed);
            }
        };
        // One callback serves both calls, so success in either case returns to the login page with
        // the phone prefilled.
        if (type == 1) {
            TaskManager.getInstance().register(request, callback);
        } else {
            TaskManager.getInstance().resetPassword(request, callback);
        }
    }

    /** Toasts the server's message, or the given text when it sent none. */
    private void show(final String msg, final int textId) {
        // Null once the fragment is detached; the toast is then dropped rather than failing.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a null message falls back to the local text; an empty message from the
                    // server is shown as it is.
                    Toast.makeText(activity, msg != null ? msg : activity.getString(textId), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
