/*
 * Fetches a key string for the host app's package with a GET request carrying the package name,
 * then passes the server's data field to the callback inside an ApiResult with code 200.
 * buildRequest performs the network call itself and returns the response body as its result.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.ApiResult;

class KeyTask extends BaseTask {

    public KeyTask(Context ctx, ResultCallback<ApiResult> callback) {
        super(ctx, callback);
    }

    @Override
    protected boolean isParamValid() {
        return true;
    }

    @Override
    protected boolean handleResponse(JSONObject jsonData) {
        int code = jsonData.getIntValue("retCode");
        if (code == 200) {
            String data = jsonData.getString("data");
            if (null != callback) {
                callback.onSuccess(new ApiResult(200, "", data));
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String buildRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.tvsdk.example/app/v1/key");
        sb.append("?appPkgName=").append(packageName);

        String raw = HttpClient.get(sb.toString());
        // Only one trailing CRLF pair is removed, so "abc\r\n" becomes "abc" but "abc\r\n\r\n"
        // keeps one pair. An empty or null body is returned unchanged.
        if (!TextUtils.isEmpty(raw) && raw.endsWith("\r\n"))//去掉末尾的回车换行
            raw = raw.substring(0, raw.length() - "\r\n".length());
        return raw;
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
