/*
 * Registers an account either by device or by phone number and caches the server's account record
 * locally. An empty account name in the AccountRequest selects device registration, built from the
 * MAC address plus any stored user id and token. Otherwise the name, the Base64 password and the
 * verification code are sent. Either body is encrypted with the task's key into a sign posted
 * beside the package name. On a 200 reply the returned account is saved in AccountStore, the
 * stored user credentials may be seeded, and the game login id and password go to the callback.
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
import com.obrilor.sdk.internal.result.AccountRequest;

class RegisterTask extends BaseTask {

    public RegisterTask(Context ctx, String pkgName, ResultCallback<CommonResponse> callback) {
        super(ctx, pkgName, callback);
    }

    @Override
    protected boolean isParamValid() {
        return null != param && param instanceof AccountRequest;
    }

    @Override
    public boolean handleResponse(JSONObject jsonObject) {
        int code = jsonObject.getInteger("retCode");

        if (code == 200) {
            String data = jsonObject.getString("data");
            JSONObject jData = parseJsonObject(data);
            // A 200 reply with unparseable data reports error -1002 and still returns true.
            if (null == jData) {
                if (null != callback) {
                    callback.onError(-1002, null);
                }
                return true;
            }

            final AccountRequest accountRequest = (AccountRequest) param;
            final String gameid = jData.getString("gameLoginId");
            final String gamepwd = jData.getString("gamePwd");
            final String token = jData.getString("token");
            final String accountName = jData.getString("accountName");
            final String accountId = jData.getString("accountId");

            JSONObject jAccountEntry = new JSONObject();
            jAccountEntry.put("accountName", accountName);
            jAccountEntry.put("accountId", accountId);
            // accountType records which path created the account: 0 when the request had no
            // account name (device), 1 for a phone registration.
            jAccountEntry.put("accountType",
                    TextUtils.isEmpty(accountRequest.getAccountName()) ? Integer.valueOf(0) : Integer.valueOf(1));
            jAccountEntry.put("token", token);
            // time holds the moment of saving in epoch milliseconds.
            jAccountEntry.put("time", System.currentTimeMillis());
            // The entry is keyed by the account name the server returned, not by the name in the
            // request.
            AccountStore.INSTANCE.saveAccount(context, accountName, jAccountEntry);

            // Only a device registration seeds the stored user id and token, and only while no
            // user id is stored yet, so an existing stored id is never replaced here.
            if (TextUtils.isEmpty(accountRequest.getAccountName())
                    && TextUtils.isEmpty(AccountStore.INSTANCE.getUserId(context))) {
                AccountStore.INSTANCE.setUserCredentials(
                        accountId, token);
            }

            if (null != callback) {
                // Device registrations report a null account name with type 0; phone registrations
                // report the returned name with type 1.
                if (TextUtils.isEmpty(accountRequest.getAccountName())) {
                    callback.onSuccess(new CommonResponse(
                            null,
                            0,
                            gameid, gamepwd));
                } else {
                    callback.onSuccess(new CommonResponse(
                            accountName,
                            1,
                            gameid, gamepwd));
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String buildRequest() {
        AccountRequest param = (AccountRequest) this.param;

        String strMac = DeviceUtil.getMac();

        if (TextUtils.isEmpty(param.getAccountName())) {
            // The stored user id and token are sent alongside the MAC, which fills both
            // accountName and mac. On a device with nothing stored yet they are whatever
            // AccountStore returns when empty.
            String strUserId = AccountStore.INSTANCE.getUserId(context);
            String strToken = AccountStore.INSTANCE.getUserToken(context);

            // Register with device MAC
            JSONObject jRegNoPhone = new JSONObject();
            jRegNoPhone.put("accountName", strMac);
            jRegNoPhone.put("accountId", strUserId);
            jRegNoPhone.put("mac", strMac);
            jRegNoPhone.put("appPkgName", packageName);
            jRegNoPhone.put("token", strToken);
            final String strJsonRegNoPhone = JSON.toJSONString(jRegNoPhone);

            String sign = CryptoUtil.encrypt(strJsonRegNoPhone, key);
            JSONObject jPostData = new JSONObject();
            jPostData.put("appPkgName", packageName);
            jPostData.put("sign", sign);

            final String strJsonPostMsg = JSON.toJSONString(jPostData);
            String response = HttpClient.post("https://api.tvsdk.example/app/v1/mac/register", strJsonPostMsg);
            Logger.log("BaseTask", "RegisterTask, doRequest", CryptoUtil.encrypt(strJsonPostMsg, null) + ", mPkgName=" + packageName);

            return response;
        } else {
            // Register with phone number
            JSONObject jRegWithPhone = new JSONObject();
            jRegWithPhone.put("accountName", param.getAccountName());
            // Base64.DEFAULT wraps long output and appends a newline, so the encoded password ends
            // with "\n". getBytes uses the platform default charset.
            jRegWithPhone.put("password", Base64.encodeToString(param.getPassword().getBytes(), Base64.DEFAULT));
            jRegWithPhone.put("mac", strMac);
            jRegWithPhone.put("code", param.getCode());
            jRegWithPhone.put("appPkgName", packageName);
            final String strJsonRegWithPhone = JSON.toJSONString(jRegWithPhone);

            String sign = CryptoUtil.encrypt(strJsonRegWithPhone, key);
            JSONObject jPostData = new JSONObject();
            jPostData.put("appPkgName", packageName);
            jPostData.put("sign", sign);

            final String strJsonPostMsg = JSON.toJSONString(jPostData);
            String response = HttpClient.post("https://api.tvsdk.example/app/v1/phone/register", strJsonPostMsg);
            Logger.log("BaseTask", "RegisterTask, doRequest", CryptoUtil.encrypt(strJsonPostMsg, null) + ", mPkgName=" + packageName);

            return response;
        }
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
