package com.d.a.b.a.c;

/**
 * A paid order as the pay service reports it: its ids there and here, times and fee.
 */
public class OrderInfo {
    /**
     * Id at the pay service; customerOrderId is the caller's own.
     */
    private final String miOrderId;
    private final String customerOrderId;
    private final long payTime;
    private final long createTime;
    private final long payFee;

    /**
     * No argument is checked, so nulls are kept as given.
     */
    public OrderInfo(String miOrderId, String customerOrderId, long payTime, long createTime, long payFee) {
        this.miOrderId = miOrderId;
        this.customerOrderId = customerOrderId;
        this.payTime = payTime;
        this.createTime = createTime;
        this.payFee = payFee;
    }
}
