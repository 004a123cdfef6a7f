package com.obrilor.sdk.pay.callback;

/**
 * Callback to notify the pay result. <br>
 * 
 */
public interface PayResultCallback {

    /**
     * Login silently in background mode.
     */
    public final static int MODE_SILENT = 0;

    /**
     * Login with user interface.
     */
    public final static int MODE_UI = 1;

    /**
     * Receive the success response.
     */
    public void onSuccess(String result);

    /**
     * Receive the fail response.
     */
    public void onError(int code, String msg);
}
