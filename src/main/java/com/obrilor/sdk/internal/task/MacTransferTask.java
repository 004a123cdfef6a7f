/*
 * Moves a device-bound account to a phone account. It posts the account name, Base64 password,
 * device id, code and package, all encrypted with the key. On a 200 reply it saves the returned
 * account in AccountStore with accountType 1 and returns gameLoginId and gamePwd through the
 * callback.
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
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.result.AccountRequest;

class MacTransferTask extends BaseTask {

    public MacTransferTask(Context context, String key, ResultCallback<CommonResponse> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean isParamValid() {
        return (param != null && param instanceof AccountRequest);
    }

    @Override
    public boolean handleResponse(JSONObject resultObj) {
        // As in the other posted tasks, retCode must be present, because the Integer from
        // getInteger is unboxed here.
        int retCode = resultObj.getInteger("retCode");
        if (retCode == 200) {
            JSONObject resultData = parseJsonObject(resultObj.getString("data"));
            // Missing or unparsable data is reported here as -1002, and true stops runTask from
            // adding its own error.
            if (resultData == null) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }
            AccountRequest account = (AccountRequest) param;
            String gameLoginId = resultData.getString("gameLoginId");
            String gamePwd = resultData.getString("gamePwd");

            String token = resultData.getString("token");
            String accountName = resultData.getString("accountName");

            JSONObject accountObj = new JSONObject();
            accountObj.put("accountName", accountName);
            accountObj.put("accountId", resultData.getString("accountId"));
            accountObj.put("accountType", 1);
            accountObj.put("token", token);
            accountObj.put("time", System.currentTimeMillis());
            // Stored under the server's accountName, whatever name the request carried.
            AccountStore.INSTANCE.saveAccount(context, accountName, accountObj);

            // The saved name is kept, but the caller gets null as the name when the request had
            // none.
            if (TextUtils.isEmpty(account.getAccountName())) {
                accountName = null;
            }
            if (callback != null) {
                callback.onSuccess(new CommonResponse(accountName, 1, gameLoginId, gamePwd));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String buildRequest() {
        AccountRequest account = (AccountRequest) param;
        String deviceId = DeviceUtil.getMac();

        JSONObject accountObj = new JSONObject();
        accountObj.put("accountName", account.getAccountName());
        // getPassword must be non-null, since its bytes are taken directly for the Base64
        // encoding.
        accountObj.put("password", Base64.encodeToString(account.getPassword().getBytes(), Base64.DEFAULT));
        accountObj.put("mac", deviceId);
        // code is passed as given, inside the encrypted body together with the other fields.
        accountObj.put("code", account.getCode());
        accountObj.put("appPkgName", packageName);
        String signStr = CryptoUtil.encrypt(JSON.toJSONString(accountObj), key);

        JSONObject resultObject = new JSONObject();
        resultObject.put("appPkgName", packageName);
        resultObject.put("sign", signStr);

        return HttpClient.post("https://api.example/app/v1/mac/transfer/phone", JSON.toJSONString(resultObject));
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
