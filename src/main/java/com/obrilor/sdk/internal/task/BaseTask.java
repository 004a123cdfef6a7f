/*
 * Runs one HTTP request per AsyncTask on its worker thread. runTask stores the first argument as
 * param, asks the subclass to validate it, then to build and send the request. When the subclass
 * asks for it, the response text is passed through CryptoUtil.decrypt with the key. The text is
 * then parsed as JSON and handleResponse reports success. A failing step ends in callback.onError
 * with a fixed negative code, or with the server's retCode and retMsg when handleResponse declines
 * the response.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.Logger;
import com.obrilor.sdk.internal.ResultCallback;

abstract class BaseTask<T> extends AsyncTask<T, Void, Void> {

    protected Context context;
    protected String packageName;
    /**
     * Used by subclasses to encrypt request bodies and by runTask for the response step; it stays
     * null when the task is built through the two-argument constructor.
     */
    protected String key;
    /**
     * Set from the first execute argument. Subclasses extend the raw type and see it as Object, so
     * the instanceof check in isParamValid is what makes their casts in buildRequest and
     * handleResponse hold.
     */
    protected T param;

    protected ResultCallback<T> callback;

    public BaseTask(Context context, ResultCallback<T> callback) {
        this(context, null, callback);
    }

    public BaseTask(Context context, String key, ResultCallback<T> callback) {
        this.context = context;
        this.callback = callback;
        this.key = key;

        // Read once here, so a null context throws NullPointerException when the task is
        // constructed.
        packageName = context.getPackageName();
    }

    /**
     * Returns null both for null or empty text and for text fastjson cannot parse as an object, so
     * callers test for null rather than catch.
     */
    protected JSONObject parseJsonObject(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject resultObj = null;
        try {
            resultObj = JSONObject.parseObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultObj;
    }

    protected JSONArray parseJsonArray(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONArray resultArray = null;
        try {
            resultArray = JSONObject.parseArray(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArray;
    }

    /**
     * Called from doInBackground, so every callback fires on the background thread, not the UI
     * thread. Its own error codes are -1005 for an invalid param, -1002 for an empty request
     * result and -1000 for a response that is not a JSON object.
     */
    protected Void runTask(T... param) {
        if (param != null && param.length > 0) {
            this.param = param[0];
        }
        if (!isParamValid()) {
            if (callback != null) {
                callback.onError(-1005, null);
            }
            Logger.log("BaseTask", getClass().getSimpleName(), "param is invalid. ");
            return null;
        }

        String requestString = buildRequest();
        if (TextUtils.isEmpty(requestString)) {
            if (callback != null) {
                callback.onError(-1002, null);
            }
            Logger.log("BaseTask", getClass().getSimpleName(), "result is empty. ");
            return null;
        }

        // Applied to the server's text before parsing, and only when the subclass returns true.
        if (needsSign()) {
            requestString = CryptoUtil.decrypt(requestString, key);
        }

        Logger.log("BaseTask", "doInBackground", " result = " + CryptoUtil.encrypt(requestString, null));

        JSONObject resultObj = null;
        try {
            resultObj = JSONObject.parseObject(requestString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultObj != null) {
            // A false result means the subclass did not recognise the code; the server's retCode
            // and retMsg are then passed on, and getIntValue gives 0 when retCode is absent.
            boolean handled = handleResponse(resultObj);
            if (!handled && callback != null) {
                callback.onError(resultObj.getIntValue("retCode"), resultObj.getString("retMsg"));
            }
        } else {
            if (callback != null) {
                callback.onError(-1000, null);
            }
        }
        return null;
    }

    protected abstract boolean isParamValid();

    protected abstract String buildRequest();

    protected abstract boolean handleResponse(JSONObject resultObj);

    protected abstract boolean needsSign();

    @Override
    protected Void doInBackground(T... params) {
        return runTask(params);
    }
}
