/*
 * Wraps a server answer made of a return code, a message and a list of payment gateways; only the
 * list can be read back, while toString prints all three.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;
import java.util.List;

public class PayGatewayResponse implements Serializable {

    private int retCode;
    private String retMsg;
    private List<Gateway> data;

    public PayGatewayResponse(int retCode, String retMsg, List<Gateway> data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }

    public List<Gateway> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PayGatewayResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", data=" + data + "]";
    }

    /**
     * One gateway as public string fields with no accessors; every value, balance and recommend
     * included, is kept as text.
     */
    public static class Gateway {
        public String balance;
        public String gatewayId;
        public String gatewayImg;
        public String gatewayType;
        public String orderCode;
        public String gatewayName;
        public String payDesc;
        public String payUrl;
        public String recommend;
    }
}
