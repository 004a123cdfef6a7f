/*
 * Asks the server to send a code to a phone. The phone, device id and package are encrypted with
 * the key and posted, and a 200 reply's retMsg and data go to the callback as an ApiResult.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.ApiResult;
import com.obrilor.sdk.internal.result.PhoneRequest;

class SendCodeTask extends BaseTask {
    public SendCodeTask(Context context, String key, ResultCallback<ApiResult> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean isParamValid() {
        return (param != null && param instanceof PhoneRequest);
    }

    @Override
    protected boolean handleResponse(JSONObject resultObj) {
        int retCode = resultObj.getIntValue("retCode");
        // Other codes return false, so runTask passes retCode and retMsg to onError.
        if (retCode == 200) {
            String msg = resultObj.getString("retMsg");
            String data = resultObj.getString("data");
            if (callback != null) {
                callback.onSuccess(new ApiResult(retCode, msg, data));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String buildRequest() {
        PhoneRequest request = (PhoneRequest) param;
        // The device id goes in as mac beside the phone, inside the encrypted part.
        String deviceId = DeviceUtil.getMac();

        JSONObject paramObj = new JSONObject();

        paramObj.put("phone", request.getPhone());
        paramObj.put("mac", deviceId);
        paramObj.put("appPkgName", packageName);

        String signStr = CryptoUtil.encrypt(JSON.toJSONString(paramObj), key);
        JSONObject resultObject = new JSONObject();
        resultObject.put("appPkgName", packageName);
        // The outer body carries the package in clear next to the encrypted sign, the same
        // wrapping the other posted tasks use.
        resultObject.put("sign", signStr);

        return HttpClient.post("https://api.example/app/v1/phone/sendcode", JSON.toJSONString(resultObject));

    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
