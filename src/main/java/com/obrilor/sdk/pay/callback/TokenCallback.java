package com.obrilor.sdk.pay.callback;

/**
 * This is the callback to receive the result of the init operation in <b>FunSdkHelper</b>.<br>
 */
public interface TokenCallback {

    /**
     * This callback method is called when the init operation is done.
     * 
     * @param token null currently.
     */
    public void onSuccess(String token);

    /**
     * This callback method is called when the init operation is done unsuccessfully.
     * 
     * @param errorCode the error code
     * @param errorMsg may be null
     */
    public void onError(int errorCode, String errorMsg);
}
