package com.obrilor.sdk.pay.callback;

import com.obrilor.sdk.pay.GameAccount;

/**
 * Callback to receive the login result.<br>
 * 
 */
public interface LoginResultCallback {

    /**
     * Not used by the login code shown here; errors use ResultCode values instead.
     */
    public static final int CODE_OK = 0;

    /**
     * Callback method ,receive the success response.<br>
     * 
     * @param result The account of FUN.
     */
    public void onSuccess(GameAccount result);

    /**
     * Receive the fail response.<br>
     * 
     * @param code see <code>ResultCode</code>
     * @param msg error description
     */
    public void onError(int code, String msg);

    /**
     * Notify the progress.
     * 
     * @param progress in percent.
     */
    public void onProgress(int progress);
}
