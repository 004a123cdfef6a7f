package com.letv.tvos.intermodal.paid.listener;

/** Whether this app has been paid for. */
public interface LePaidListener {
    /**
     * One answer per call, with no reason given for false.
     */
    void onLePaid(boolean paid);
}
