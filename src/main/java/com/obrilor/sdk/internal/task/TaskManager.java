/*
 * Single entry point that starts each network task. It holds the context and key set by the
 * caller, and for every call it builds a new task with them and executes it with the request
 * object. Results arrive only through the given ResultCallback, from the task's background thread.
 * setContext must be called before any request, and setKey before any task that uses the key.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.ApiResult;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.response.PayGatewayResponse;
import com.obrilor.sdk.internal.response.PayOrderResponse;
import com.obrilor.sdk.internal.response.StateResponse;
import com.obrilor.sdk.internal.result.AccountRequest;
import com.obrilor.sdk.internal.result.LoginAction;
import com.obrilor.sdk.internal.result.PayOrderRequest;
import com.obrilor.sdk.internal.result.PhoneRequest;
import com.obrilor.sdk.util.CryptoUtil;

public class TaskManager {

    private Context context;
    private String key;

    /**
     * Created lazily on the first getInstance call and shared by every caller, together with the
     * context and key it holds.
     */
    private static TaskManager instance;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Each task reads the package name from this context when it is constructed, so a request made
     * before this is set throws NullPointerException.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Read when a task is created, so a later change affects only tasks started after it.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void checkRegistered(PhoneRequest request, ResultCallback<StateResponse> callback) {
        // A fresh task per call, since an AsyncTask can be executed only once.
        BaseTask task = new CheckRegisteredTask(context, key, callback);
        task.execute(request);
    }

    public void register(AccountRequest request, ResultCallback<CommonResponse> callback) {
        BaseTask task = new RegisterTask(context, key, callback);
        task.execute(request);
    }

    public void login(LoginAction action, ResultCallback<CommonResponse> callback) {
        BaseTask task = new LoginTask(context, key, callback);
        task.execute(action);
    }

    public void purchase(PayOrderRequest request, ResultCallback<PayOrderResponse> callback) {
        BaseTask task = new PayOrderTask(context, key, callback);
        task.execute(request);
    }

    public void queryKey(ResultCallback<ApiResult> callback) {
        // KeyTask and the legacy login are built without the key and run with no arguments.
        BaseTask task = new KeyTask(context, callback);
        task.execute();
    }

    /**
     * Returns null for null or empty input instead of passing it to CryptoUtil.
     */
    public String encrypt(String data) {
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            result = CryptoUtil.encrypt(data, key);
        }
        return result;
    }

    /**
     * Same null rule as encrypt, with the same key.
     */
    public String decrypt(String data) {
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            result = CryptoUtil.decrypt(data, key);
        }
        return result;
    }

    public void sendCode(PhoneRequest request, ResultCallback<ApiResult> callback) {
        BaseTask task = new SendCodeTask(context, key, callback);
        task.execute(request);
    }

    public void loginLegacy(ResultCallback<ApiResult> callback) {
        BaseTask task = new LegacyLoginTask(context, callback);
        task.execute();
    }

    public void resetPassword(AccountRequest request, ResultCallback<CommonResponse> callback) {
        BaseTask task = new ResetPasswordTask(context, key, callback);
        task.execute(request);
    }

    public void sendFunCode(PhoneRequest request, ResultCallback<ApiResult> callback) {
        BaseTask task = new FunCodeTask(context, key, callback);
        task.execute(request);
    }

    public void transferToPhone(AccountRequest accountRequest, ResultCallback<CommonResponse> callback) {
        BaseTask task = new MacTransferTask(context, key, callback);
        task.execute(accountRequest);
    }

    public void getPayGateways(AccountRequest accountRequest, ResultCallback<PayGatewayResponse> callback) {
        BaseTask task = new PayGatewayTask(context, key, callback);
        task.execute(accountRequest);
    }
}
