/*
 * Carries one purchase request into the pay page. FunSdkHelper.payWithListener accepts an order
 * only when getUserId matches the current account's id. It then puts the order in the launch
 * intent under the "data" extra and stores it in SessionHolder. Being Serializable is what lets it
 * travel as an Intent extra, and its fields are fixed at construction.
 */
package com.obrilor.sdk.pay;

import java.io.Serializable;

/**
 * A pay order passed to the pay page.<br>
 * 
 */
public class PayOrder implements Serializable {
    /**
     * Pinned so an order serialized into an Intent still deserializes after the class changes.
     */
    private static final long serialVersionUID = -4602542302424921832L;

    private String userId;

    private String productId;

    private String productName;

    private String productDesc;

    private String orderNo;

    private String callbackUrl;

    /**
     * No range check is made here, so a zero or negative amount is kept as given.
     */
    private int amount;

    private String extraData;

    private String serverName;

    public PayOrder(String userId, String productId, String productName, String productDesc,
                    String orderNo, String callbackUrl, int amount, String extraData,
                    String serverName) {
        this.userId = userId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderNo = orderNo;
        this.callbackUrl = callbackUrl;
        this.amount = amount;
        this.extraData = extraData;
        this.serverName = serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getAmount() {
        return amount;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getServerName() {
        return serverName;
    }
}
