/*
 * Logs in by one of three routes chosen by the LoginAction type and posts the encrypted
 * parameters. On a 200 reply it saves the returned account in AccountStore under its accountName
 * and gives the caller gameLoginId and gamePwd. Type 1 uses the device id as account name, with
 * the user id and token held in AccountStore. Type 2 reuses the id and token saved for a named
 * account. Any other type sends the action's url as a Base64 password.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.util.Logger;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.result.LoginAction;

class LoginTask extends BaseTask {
    public LoginTask(Context context, String key, ResultCallback<CommonResponse> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean isParamValid() {
        return (param != null && param instanceof LoginAction);
    }

    @Override
    protected boolean handleResponse(JSONObject resultObj) {
        // getInteger returns null when retCode is absent, and that value is unboxed here, so the
        // field must be present.
        int retCode = resultObj.getInteger("retCode");
        if (retCode == 200) {
            // data arrives as a JSON string inside the reply. If it is missing or unparsable the
            // task reports -1002 itself and returns true, so runTask adds no second error.
            JSONObject resultData = parseJsonObject(resultObj.getString("data"));
            if (resultData == null) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }

            // Reads the original action again so the reply is interpreted by the name that was
            // sent.
            LoginAction loginAction = (LoginAction) param;
            String gameLoginId = resultData.getString("gameLoginId");
            String gamePwd = resultData.getString("gamePwd");

            String accountName = resultData.getString("accountName");
            String token = resultData.getString("token");
            String accountId = resultData.getString("accountId");
            JSONObject accountObj = new JSONObject();
            accountObj.put("accountName", accountName);
            accountObj.put("accountId", accountId);
            // accountType records the route: 0 when the action had no name, 1 otherwise. In the
            // first case the callback gets a null name and 0, in the second the server's
            // accountName and 1.
            accountObj.put("accountType", TextUtils.isEmpty(loginAction.getName()) ? 0 : 1);
            accountObj.put("token", token);
            accountObj.put("time", System.currentTimeMillis());
            AccountStore.INSTANCE.saveAccount(context, accountName, accountObj);

            if (callback != null) {
                if (TextUtils.isEmpty(loginAction.getName())) {
                    callback.onSuccess(new CommonResponse(null, 0, gameLoginId, gamePwd));
                } else {
                    callback.onSuccess(new CommonResponse(accountName, 1, gameLoginId, gamePwd));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected String buildRequest() {
        LoginAction action = (LoginAction) param;
        String paramStr = "";
        JSONObject resultObject = new JSONObject();
        String accountName = action.getName();
        String deviceId = DeviceUtil.getMac();

        // Type 1: the action's name is replaced by the device id before the body is built.
        if (1 == action.getType()) {
            accountName = DeviceUtil.getMac();
            String accountId = AccountStore.INSTANCE.getUserId(context);
            String token = AccountStore.INSTANCE.getUserToken(context);

            JSONObject deviceParams = new JSONObject();
            deviceParams.put("accountName", accountName);
            deviceParams.put("accountId", accountId);
            deviceParams.put("mac", deviceId);
            deviceParams.put("appPkgName", packageName);
            deviceParams.put("token", token);
            Logger.log("BaseTask", "LoginTask, doRequest, 1", CryptoUtil.encrypt(JSON.toJSONString(deviceParams), null)
                    + ", mPkgName=" + packageName);
            paramStr = CryptoUtil.encrypt(JSON.toJSONString(deviceParams), key);

        } else if (2 == action.getType()) {
            // Type 2 needs a saved account for the name; without one it reports -1008 and returns
            // null, so no request is sent.
            AccountStore.AccountEntry account = AccountStore.INSTANCE.findAccountByName(context, accountName);
            if (account == null) {
                if (callback != null) {
                    callback.onError(-1008, null);
                }
                Logger.log("BaseTask", "LoginTask, doRequest, 2", "account == null");
                return null;
            }

            JSONObject tokenParams = new JSONObject();
            tokenParams.put("accountName", accountName);
            tokenParams.put("mac", deviceId);
            tokenParams.put("appPkgName", packageName);
            tokenParams.put("accountId", account.id);
            tokenParams.put("token", account.token);
            Logger.log("BaseTask", "LoginTask, doRequest, 2", CryptoUtil.encrypt(JSON.toJSONString(tokenParams), null) +
                    ", mPkgName=" + packageName);
            paramStr = CryptoUtil.encrypt(JSON.toJSONString(tokenParams), key);

        } else {
            // Any other type: an empty url ends with -1005 before anything is sent.
            String url = action.getUrl();
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onError(-1005, null);
                }
                Logger.log("BaseTask", "LoginTask, doRequest, 3", "TextUtils.isEmpty(password)");

                return null;
            }
            JSONObject loginParams = new JSONObject();
            loginParams.put("accountName", accountName);
            loginParams.put("mac", deviceId);
            loginParams.put("appPkgName", packageName);

            // The bytes of url, in the platform default charset, are Base64 encoded and sent as
            // password.
            loginParams.put("password", Base64.encodeToString(url.getBytes(), Base64.DEFAULT));
            Logger.log("BaseTask", "LoginTask, doRequest, 3", CryptoUtil.encrypt(JSON.toJSONString(loginParams), null)
                    + ", mPkgName=" + packageName);
            paramStr = CryptoUtil.encrypt(JSON.toJSONString(loginParams), key);
        }
        // Each branch leaves paramStr encrypted with the key. It is wrapped here with the package
        // name in clear, like the other posted tasks.
        resultObject.put("appPkgName", packageName);
        resultObject.put("sign", paramStr);
        return HttpClient.post("https://api.example/app/v1/account/login", JSON.toJSONString(resultObject));
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
