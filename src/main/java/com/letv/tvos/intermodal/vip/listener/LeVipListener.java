package com.letv.tvos.intermodal.vip.listener;

/** Whether the user is a VIP, and whether that VIP status has expired. */
public interface LeVipListener {
    /**
     * Both flags arrive together in one call.
     */
    void onLeVip(boolean vip, boolean expired);
}
