package com.mj.payment.pojo;

import java.util.List;

/** The backend's price list: one SetPriceApk per product on sale for the apk type and channel. */
public class SetPriceRes {

    /**
     * This is null when the reply carries no "result".
     */
    private List<SetPriceApk> result;

    public List<SetPriceApk> getResult() {
        return result;
    }

    public void setResult(List<SetPriceApk> result) {
        this.result = result;
    }
}
