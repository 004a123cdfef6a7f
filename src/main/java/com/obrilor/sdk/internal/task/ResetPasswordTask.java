/*
 * Resets the password of a phone account. The account name, the new password in Base64, the MAC
 * address and the verification code are encrypted with the task's key into a sign, which is posted
 * with the package name. On a 200 reply the returned account is cached in AccountStore as type 1,
 * and the callback receives the name together with the game login id and password.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.result.AccountRequest;

class ResetPasswordTask extends BaseTask {

    public ResetPasswordTask(Context ctx, String pkgName, ResultCallback<CommonResponse> callback) {
        super(ctx, pkgName, callback);
    }

    @Override
    protected boolean isParamValid() {
        return null != param && param instanceof AccountRequest;
    }

    @Override
    protected boolean handleResponse(JSONObject jsonData) {
        int code = jsonData.getIntValue("retCode");
        if (code == 200) {
            String data = jsonData.getString("data");
            JSONObject jData = parseJsonObject(data);
            // A 200 reply with unparseable data reports error -1002 and still returns true.
            if (null == jData) {
                if (null != callback) {
                    callback.onError(-1002, null);
                }
                return true;
            }

            final String phone = jData.getString("accountName");
            final String gameid = jData.getString("gameLoginId");
            final String gamepwd = jData.getString("gamePwd");
            final String token = jData.getString("token");

            // Unlike RegisterTask, this path only writes the account entry and never seeds the
            // stored user credentials. An entry for the same returned name is passed to
            // saveAccount again with a fresh token and time.
            JSONObject jAccountEntry = new JSONObject();
            jAccountEntry.put("accountName", phone);
            jAccountEntry.put("accountId", jData.getString("accountId"));
            jAccountEntry.put("accountType", Integer.valueOf(1));
            jAccountEntry.put("token", token);
            jAccountEntry.put("time", System.currentTimeMillis());
            AccountStore.INSTANCE.saveAccount(context, phone, jAccountEntry);

            if (null != callback) {
                callback.onSuccess(new CommonResponse(phone, 1, gameid, gamepwd));
            }
            return true;
        } else {
            // Any other retCode returns false with no callback.
            return false;
        }
    }

    @Override
    protected String buildRequest() {
        AccountRequest param = (AccountRequest) this.param;

        JSONObject jResetPwd = new JSONObject();
        jResetPwd.put("accountName", param.getAccountName());
        // The encoding matches registration, Base64.DEFAULT over getBytes, so the server receives
        // the new password in the same form as at account creation.
        jResetPwd.put("password", Base64.encodeToString(param.getPassword().getBytes(), Base64.DEFAULT));
        jResetPwd.put("mac", DeviceUtil.getMac());
        jResetPwd.put("code", param.getCode());
        jResetPwd.put("appPkgName", packageName);
        final String strJson = JSON.toJSONString(jResetPwd);

        String sign = CryptoUtil.encrypt(strJson, key);
        JSONObject jPostData = new JSONObject();
        jPostData.put("appPkgName", packageName);
        jPostData.put("sign", sign);

        final String strJsonPostMsg = JSON.toJSONString(jPostData);

        return HttpClient.post("https://api.tvsdk.example/app/v1/phone/resetpwd", strJsonPostMsg);
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
