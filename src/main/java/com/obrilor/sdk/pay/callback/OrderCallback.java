package com.obrilor.sdk.pay.callback;

/**
 * Order callback .<br>
 * 
 */
public interface OrderCallback {

    /**
     * Not used by FunSdkHelper; payment errors come through onError with ResultCode values.
     */
    public static final int STATE_IDLE = 0;

    /**
     * Callback method , receive the success response.<br>
     * 
     * @param code current state of order.
     */
    public void onSuccess(String code);

    /**
     * Receive the fail response.<br>
     * 
     * @param code see <code>ResultCode</code>
     * @param msg error description
     */
    public void onError(int code, String msg);

    /**
     * Notify the progress of pay.
     * 
     * @param percent in percent.
     */
    public void onProgress(int percent);
}
