package com.obrilor.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.SessionHolder;
import com.obrilor.sdk.internal.response.ApiResult;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.result.AccountRequest;
import com.obrilor.sdk.internal.result.LoginAction;
import com.obrilor.sdk.internal.task.TaskManager;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.internal.ui.LoginEntryDialog;
import com.obrilor.sdk.pay.callback.LoginResultCallback;
import com.obrilor.sdk.pay.callback.OrderCallback;
import com.obrilor.sdk.pay.callback.PayResultCallback;
import com.obrilor.sdk.pay.callback.TokenCallback;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.EventReporter;

import java.util.List;

/**
 * Handle for FunSdk.<br>
 */
public class FunSdkHelper {

    /**
     * Lazily created singleton; the null check is not synchronized, so the first call should come
     * from one thread.
     */
    private static FunSdkHelper instance;

    /**
     * Set only by init; every other method dereferences it, so init must run first.
     */
    private Context mAppContext;
    private boolean debugMode = false;
    /**
     * When true, a failed login other than a user cancel opens no UI and never notifies the
     * callback.
     */
    private boolean loginPromptSuppressed;

    /**
     * No public constructor.
     */
    private FunSdkHelper() {
    }

    public static FunSdkHelper getInstance() {
        if (instance == null) {
            instance = new FunSdkHelper();
        }
        return instance;
    }

    /**
     * Send msg to notify the client, the pay has done.<br>
     * 
     * @param success true for pay success; false for pay fail.
     */
    private void sendPayCompletedBroadcast(boolean success) {
        // Scoped to the host app's own package, so only receivers in that app get the "result"
        // extra.
        Intent pay = new Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        pay.putExtra("result", success);
        pay.setPackage(mAppContext.getPackageName());
        mAppContext.sendBroadcast(pay);
    }

    /**
     * Initialize the SDK using the context and query the server for the key.
     * 
     * @param context an instance of Application.
     * @param callback the callback to receive result.
     */
    public void init(Context context, final TokenCallback callback) {
        // Stored as given; passing an Application context keeps this long-lived singleton from
        // holding an Activity.
        mAppContext = context;
        // save the application context to the task manager for later use.
        TaskManager.getInstance().setContext(mAppContext);
        // Save context to device utility
        DeviceUtil.init(mAppContext);

        // No stored user id yet.
        String currentUid = AccountStore.INSTANCE.getUserId(mAppContext);
        // With no stored user id, a legacy login is started with no callback, before the key query
        // below.
        if (TextUtils.isEmpty(currentUid)) {
            TaskManager.getInstance().loginLegacy(null);
        }

        // Query the server and store the returned key.
        TaskManager.getInstance().queryKey(new ResultCallback<ApiResult>() {
            public void handleResult(ApiResult result) {
                // The returned key is stored before the caller hears of success, so later requests
                // can use it.
                TaskManager.getInstance().setKey(result.getKey());

                if (callback != null) {
                    // Success always reports a null token.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onSuccess(ApiResult result) {
                handleResult(result);
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    private void startLoginActivity(String uid) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("op", "login");
        // A null or empty uid leaves out the "phone" extra, so the login page opens without a
        // prefilled id.
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("phone", uid);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    public void showLoginDialog(Context context, final LoginResultCallback callback) {
        // Registered before the dialog shows so that either choice can report to this callback.
        SessionHolder.INSTANCE.setLoginCallback(callback);
        LoginEntryDialog dlg = new LoginEntryDialog(context);
        dlg.setConfirm(R.string.login_option_fun, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginActivity(null);
            }
        });
        dlg.setCancel(R.string.login_option_visitor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAuto(callback);
            }
        });
        dlg.show();
    }

    /**
     * Log in automatically as a visitor: an existing visitor account is used directly,
     * otherwise a new visitor is requested first.
     * 
     * @param callback used for get the login result.
     */
    public void loginAuto(final LoginResultCallback callback) {
        // A visitor account already stored means no new visitor is requested; login goes straight
        // through with the device id.
        SessionHolder.INSTANCE.setLoginCallback(callback);

        List<UserAccount> accounts = getAccounts();
        boolean contains = false;
        if (accounts != null && accounts.isEmpty() == false) {
            for (UserAccount account : accounts) {
                if (account.getType() == UserAccount.TYPE_VISITOR) {
                    contains = true;
                    break;
                }
            }
        }
        if (contains) {
            processLogin(new LoginAction(1, DeviceUtil.getDeviceId(), null,
                            null), callback);
            return;
        }

        // New a visitor and make auto login.
        TaskManager.getInstance().register(new AccountRequest(null, null, null),
                        new ResultCallback<CommonResponse>() {

                            public void handleResult(CommonResponse response) {
                                LoginAction action = new LoginAction(
                                                1, DeviceUtil.getDeviceId(),
                                                null, null);
                                processLogin(action, callback);
                            }

                            @Override
                            public void onSuccess(CommonResponse response) {
                                handleResult(response);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Login-required still leads to a device-id login; any other error
                                // goes to the caller and ends the flow.
                                if (code == ResultCode.CODE_LOGIN_REQUIRED) {
                                    LoginAction action = new LoginAction(
                                                    1,
                                                    DeviceUtil.getDeviceId(), null, null);
                                    processLogin(action, callback);
                                } else if (callback != null) {
                                    callback.onError(code, msg);
                                }
                            }
                        });

    }

    /**
     * If the auto is true, then login in the background automatically with the stored login
     * data of the latest account; otherwise it will prompt a UI to let the user perform a
     * manually login.
     * 
     * @param auto whether to login in the background automatically.
     */
    public void autoLogin(final LoginResultCallback callback, boolean auto) {
        SessionHolder.INSTANCE.setLoginCallback(callback);

        // Find the account that logged in last
        UserAccount latest = AccountStore.INSTANCE.getLatestAccount(mAppContext);
        // Falls back to the login UI when auto is false, when there is no latest account or when
        // no stored login action is found.
        if (auto && latest != null) {
            LoginAction action = AccountStore.INSTANCE.findLoginAction(mAppContext, latest);
            if (action != null) {
                processLogin(action, callback);
                return;
            }
        }

        // Otherwise open UI for user to login, pass the latest user id.
        startLoginActivity(latest == null ? null : latest.getUserId());
    }

    /**
     * Login action for the argument user name.<br>
     * If auto is false, the login UI is shown.<br>
     * 
     * @param callback to callback the login operation result.
     */
    public void loginWithAccount(UserAccount user, LoginResultCallback callback, boolean auto) {
        SessionHolder.INSTANCE.setLoginCallback(callback);

        // A null user is handled as a login of the latest account.
        if (user == null) {
            autoLogin(callback, auto);
            return;
        }

        if (!auto) {
            // Open UI for manually login
            startLoginActivity(user == null ? null : user.getUserId());
            return;
        }

        LoginAction action = AccountStore.INSTANCE.findLoginAction(mAppContext, user);
        // Open UI for manually login
        if (action == null) {
            startLoginActivity(user == null ? null : user.getUserId());
            return;
        }

        // Only phone accounts log in here. For QQ, email and WeChat nothing happens and the
        // callback is never called.
        switch (user.getType()) {
            case UserAccount.TYPE_PHONE:
                processLogin(action, callback);
                break;
            case UserAccount.TYPE_QQ:
            case UserAccount.TYPE_EMAIL:
            case UserAccount.TYPE_WECHAT:
                // Nothing is done for email, QQ and WeChat accounts
                break;
            case UserAccount.TYPE_VISITOR:
                // Login action and account type not match
                //$FALL-THROUGH$
            default:
                // Other cases, open UI
                startLoginActivity(null);
                break;
        }

    }

    private void processLogin(final LoginAction action, final LoginResultCallback callback) {
        LoginAction noNullAction = action;
        // A null action becomes a type 1 action with no fields set.
        if (noNullAction == null) {
            noNullAction = new LoginAction(1, null, null, null);
        }
        // The action type is mapped to a reported login kind: 1 gives 2 with the device id, 3
        // gives 3, 2 gives 1. Other types report nothing.
        if (noNullAction.getType() == 1) {
            EventReporter.reportLoginStart(mAppContext, DeviceUtil.getDeviceId(), 2);
        } else if (noNullAction.getType() == 3) {
            EventReporter.reportLoginStart(mAppContext, noNullAction.getName(), 3);
        } else if (noNullAction.getType() == 2) {
            EventReporter.reportLoginStart(mAppContext, noNullAction.getName(), 1);
        }

        // The callback reads this final copy, so the reported type matches the action that was
        // sent.
        final LoginAction finalAction = noNullAction;
        TaskManager.getInstance().login(noNullAction, new ResultCallback<CommonResponse>() {

            @Override
            public void onSuccess(CommonResponse result) {
                handleResult(result);
            }

            public void handleResult(CommonResponse result) {
                if (callback != null) {
                    // The caller is notified before the success event is reported.
                    callback.onSuccess(new GameAccount(result.getUserName(), result.getUserType(),
                                    result.getGameLoginId(), result.getGamePwd()));
                }

                if (finalAction.getType() == 1) {
                    EventReporter.reportLoginSuccess(mAppContext, DeviceUtil.getDeviceId(), 2);
                } else if (finalAction.getType() == 3) {
                    EventReporter.reportLoginSuccess(mAppContext, finalAction.getName(), 3);
                } else if (finalAction.getType() == 2) {
                    EventReporter.reportLoginSuccess(mAppContext, finalAction.getName(), 1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only a user cancel reaches the callback. Other errors open the login UI instead,
                // or do nothing if suppressed.
                if (code == ResultCode.ERROR_USER_CANCELED) {
                    // If the fail code is user cancel,
                    // notify the client directly.
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                } else {
                    // Otherwise open the login UI unless suppressed.
                    if (loginPromptSuppressed == false) {
                        startLoginActivity(null);
                    }
                }

                if (finalAction.getType() == 1) {
                    EventReporter.reportLoginFailure(mAppContext, DeviceUtil.getDeviceId(), 2, code);
                } else if (finalAction.getType() == 3) {
                    EventReporter.reportLoginFailure(mAppContext, finalAction.getName(), 3, code);
                } else if (finalAction.getType() == 2) {
                    EventReporter.reportLoginFailure(mAppContext, finalAction.getName(), 1, code);
                }
            }
        });
    }

    /**
     * Start the pay page to deal with the order information. At the same time, pass the new
     * order to the SessionHolder.<br>
     * 
     * @param order means the reuqest for the server side.
     * @param callback for the client callback of the order.
     */
    public void pay(PayOrder order, OrderCallback callback) {
        payWithListener(order, callback, null);
    }

    /**
     * Start the pay page to deal with the order information. At the same time, pass the new
     * order to the SessionHolder.<br>
     * 
     * @param order means the reuqest for the server side.
     * @param payCallback for the client callback of the order.
     * @param payListener callback for the pay result.
     */
    public void payWithListener(PayOrder order, OrderCallback payCallback,
                    PayResultCallback payListener) {
        // A null order is reported with the mismatch code, the same code as a user mismatch.
        if (order == null) {
            if (payCallback != null) {
                payCallback.onError(ResultCode.ERROR_ACCOUNT_MISMATCH, null);
            }
            return;
        }

        UserAccount user = getCurrentAccount();
        if (user == null) {
            if (payCallback != null) {
                payCallback.onError(ResultCode.ERROR_NO_ACCOUNT, null);
            }
            return;
        }

        // TextUtils.equals treats two null ids as equal, so an order with a null user id matches
        // an account with a null id.
        if (TextUtils.equals(order.getUserId(), user.getUserId())) {
            // The pay page is started before the session info is stored; the page reads the
            // session only after this call returns.
            launchPay(order);
            SessionHolder.INSTANCE.setSessionInfo(order, payCallback, payListener);
        } else {
            if (payCallback != null) {
                payCallback.onError(ResultCode.ERROR_ACCOUNT_MISMATCH, null);
            }
        }
    }

    public boolean isDebug() {
        Log.i("FunSdkHelper", "testIsDebug, mDebug = " + debugMode);
        return debugMode;
    }

    public List<UserAccount> getAccounts() {
        return AccountStore.INSTANCE.listAccounts(mAppContext);
    }

    public UserAccount getCurrentAccount() {
        return AccountStore.INSTANCE.getCurrentAccount(mAppContext);
    }

    /**
     * Set the SDK to debug mode.
     * 
     * @param debug
     *            whether set to debug mode.
     */
    public void setDebug(boolean debug) {
        debugMode = debug;
        Log.i("FunSdkHelper", "testDebug, mDebug = " + debugMode);
    }

    /**
     * Set whether the login UI should be suppressed after a failed login.
     * 
     * @param disable true to suppress the login UI.
     */
    public void setLoginPromptSuppressed(boolean disable) {
        loginPromptSuppressed = disable;
    }

    private void launchPay(PayOrder order) {
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("data", order);
        intent.putExtra("op", "pay");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    /**
     * When pay finished, the activity should report the final state.
     */
    public void onPayFinished(boolean successful) {
        // Notify the pay result to game app activity
        sendPayCompletedBroadcast(successful);

        if (successful) {
            EventReporter.reportPaySuccess(mAppContext, getCurrentAccount().getUserId(), 10);
        } else {
            EventReporter.reportPayFailure(mAppContext, getCurrentAccount().getUserId(), 10);
        }
    }
}
