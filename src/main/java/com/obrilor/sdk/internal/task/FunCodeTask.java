/*
 * Posts a phone number with a device id, a millisecond timestamp and an MD5 signature, all
 * encrypted with the key. A 200 reply's retMsg and data go to the callback as an ApiResult.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.util.Md5Util;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.ApiResult;
import com.obrilor.sdk.internal.result.PhoneRequest;

class FunCodeTask extends BaseTask {
    public FunCodeTask(Context context, String key, ResultCallback<ApiResult> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean isParamValid() {
        return (param != null && param instanceof PhoneRequest);
    }

    @Override
    protected boolean handleResponse(JSONObject resultObj) {
        // Any other retCode returns false, so runTask forwards retCode and retMsg to onError.
        int retCode = resultObj.getIntValue("retCode");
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
        String phone = ((PhoneRequest) param).getPhone();
        String deviceId = DeviceUtil.getMac();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Plain concatenation without separators: phone 123, device aa, time 1000 and key k give
        // the MD5 of 123aa1000k, so the order of the four parts is part of the signature.
        String sign = Md5Util.md5(phone + deviceId + timeStamp + key);

        JSONObject paramObj = new JSONObject();
        paramObj.put("phone", phone);

        // The timestamp is sent as random and the device id as account, the same values that went
        // into the MD5 above.
        paramObj.put("random", timeStamp);
        paramObj.put("account", deviceId);
        paramObj.put("sign", sign);

        String signStr = CryptoUtil.encrypt(JSON.toJSONString(paramObj), key);
        JSONObject signObj = new JSONObject();
        signObj.put("appPkgName", packageName);
        signObj.put("sign", signStr);
        return HttpClient.post("https://api.example/app/v1/phone/funcode", JSON.toJSONString(signObj));
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
