package com.letv.tvos.intermodal.pay.listener;

/** Outcome of a pay call, with the service's message. */
public interface LePayListener {
    /**
     * Decide on success; message is only the service's text.
     */
    void onLePay(boolean success, String message);
}
