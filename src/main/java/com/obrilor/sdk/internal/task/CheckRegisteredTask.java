/*
 * Asks the server whether a phone number is registered and maps the answer to a StateResponse
 * state: 1 for retCode 200, 2 for 439 and 3 for 608. A phone already held in AccountStore is
 * answered as state 2 before any request is made.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.StateResponse;
import com.obrilor.sdk.internal.result.PhoneRequest;

class CheckRegisteredTask extends BaseTask {
    public CheckRegisteredTask(Context context, String key, ResultCallback<StateResponse> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean isParamValid() {
        return (param != null && param instanceof PhoneRequest);
    }

    @Override
    public boolean handleResponse(JSONObject resultObj) {
        // getIntValue yields 0 for a missing retCode, which falls through to the false return, so
        // runTask reports the server's code and message.
        int retCode = resultObj.getIntValue("retCode");
        if (retCode == 439) {
            if (callback != null) {
                callback.onSuccess(new StateResponse(2));
            }
            return true;
        }
        if (retCode == 608) {
            if (callback != null) {
                callback.onSuccess(new StateResponse(3));
            }
            return true;
        }
        if (retCode == 200) {
            if (callback != null) {
                callback.onSuccess(new StateResponse(1));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String buildRequest() {
        PhoneRequest request = (PhoneRequest) param;
        String phone = request.getPhone();
        // The local lookup comes first; on a match buildRequest returns null, so nothing is posted
        // and runTask takes its empty-request path.
        AccountStore.AccountEntry account = AccountStore.INSTANCE.findAccountByName(context, phone);
        if (account != null) {
            if (callback != null) {
                callback.onSuccess(new StateResponse(2));
            }
            return null;
        }
        JSONObject paramObj = new JSONObject();
        paramObj.put("accountName", request.getPhone());
        paramObj.put("appPkgName", packageName);
        // Account name and package are encrypted with the task key into sign; the package also
        // goes in clear beside it in the posted body.
        String signData = CryptoUtil.encrypt(JSON.toJSONString(paramObj), key);

        JSONObject stringData = new JSONObject();
        stringData.put("appPkgName", packageName);
        stringData.put("sign", signData);
        return HttpClient.post("https://api.example/app/v1/phone/registered", JSON.toJSONString(stringData));
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
