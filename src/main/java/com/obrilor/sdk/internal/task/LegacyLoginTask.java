/*
 * Logs in by device through a GET that carries the device id and a fixed app code, with no key or
 * parameter. On code 200 it stores user_id and token in AccountStore and passes them to the
 * callback.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.ApiResult;

class LegacyLoginTask extends BaseTask {
    public LegacyLoginTask(Context context, ResultCallback<ApiResult> callback) {
        super(context, callback);
    }

    @Override
    protected boolean isParamValid() {
        // Always true, since the task is executed with no arguments and param stays null.
        return true;
    }

    @Override
    protected boolean handleResponse(JSONObject resultObj) {
        // This reply uses code rather than retCode. Otherwise runTask's error path reads retCode,
        // which getIntValue turns into 0 if absent.
        int retCode = resultObj.getIntValue("code");
        if (retCode == 200) {
            String username = resultObj.getString("user_name");
            String userId = resultObj.getString("user_id");
            String token = resultObj.getString("token");
            AccountStore.INSTANCE.setUserCredentials(userId, token);
            if (callback != null) {
                // userId and token fill the second and third ApiResult slots, which the other
                // tasks use for message and data.
                callback.onSuccess(new ApiResult(200, userId, token));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String buildRequest() {
        String deviceId = DeviceUtil.getMac();
        StringBuilder builder = new StringBuilder();
        builder.append("https://legacy.example/api/account/login");
        builder.append("?");
        builder.append("hardware_code=");
        builder.append(deviceId);
        builder.append("&");
        builder.append("app_code=");
        builder.append("funtv");
        return HttpClient.get(builder.toString());
    }

    @Override
    protected boolean needsSign() {
        return false;
    }
}
