package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class ApiResult implements Serializable {

    private int retCode;
    private String retMsg;
    private String data;

    public ApiResult(int retCode, String retMsg, String data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }

    /** The data of the answer: the app's key for the key query. */
    public String getKey() {
        // Returns the raw data text; only the key query's data is a key.
        return data;
    }
}
