/*
 * Creates a payment order for a stored account and reports the order code and a payment URL for a
 * QR code. buildRequest resolves the account, packs the PayOrderRequest values into an order JSON,
 * and encrypts it with the task's key into a sign value. It then posts only the package name and
 * that sign. handleResponse parses the data field into a PayOrderResponse.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.util.Logger;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.PayOrderResponse;
import com.obrilor.sdk.internal.result.PayOrderRequest;

class PayOrderTask extends BaseTask {

    public PayOrderTask(Context ctx, String pkgName, ResultCallback<PayOrderResponse> callback) {
        super(ctx, pkgName, callback);
    }

    @Override
    protected boolean isParamValid() {
        return null != param && param instanceof PayOrderRequest;
    }

    @Override
    public boolean handleResponse(JSONObject jsonObject) {
        int code = jsonObject.getInteger("retCode");
        if (code == 200) {
            String data = jsonObject.getString("data");
            JSONObject jData = parseJsonObject(data);
            // A 200 reply whose data can't be parsed into an object still counts as handled. The
            // callback gets error -1002, and true is returned just as on success.
            if (null == jData) {
                if (null != callback) {
                    callback.onError(-1002, null);
                }
                return true;
            }

            PayOrderResponse.QrCodeData qrCodeData = new PayOrderResponse.QrCodeData();
            // The gateway id comes from the request, not the reply. It is the same getPhone value
            // that was sent as payGatewayId.
            qrCodeData.gatewayId = ((PayOrderRequest) param).getPhone();
            qrCodeData.orderCode = jData.getString("order_code");
            qrCodeData.qrUrl = jData.getString("pay_url");

            PayOrderResponse res = new PayOrderResponse(code, jsonObject.getString("retMsg"), qrCodeData);
            if (null != callback) {
                callback.onSuccess(res);
            }
            return true;
        } else {
            // Any retCode other than 200 returns false without calling the callback.
            return false;
        }
    }

    @Override
    protected String buildRequest() {
        PayOrderRequest acc = (PayOrderRequest) param;

        // With no name given, the device MAC address is used as the account name for the lookup.
        String accountName = acc.getName();
        if (accountName == null) {
            accountName = DeviceUtil.getMac();
        }
        AccountStore.AccountEntry account = AccountStore.INSTANCE.findAccountByName(context, accountName);
        // An unknown account ends the request here: the callback gets -1000, and null is returned
        // in place of a response body.
        if (account == null) {
            if (null != callback) {
                callback.onError(-1000, null);
            }

            Logger.log("BaseTask", "PayOrderTask, doRequest", "account == null");
            return null;
        }


        // Request getters feed differently named order fields: getNickname becomes appOrderCode,
        // getAvatar becomes orderType, getBalance becomes payMoney, getEmail becomes
        // commodityName, and so on. Whatever fills PayOrderRequest must follow this mapping.
        JSONObject jOrder = new JSONObject();
        jOrder.put("account_id", account.id);
        jOrder.put("appPkgName", packageName);
        jOrder.put("appOrderCode", acc.getNickname());
        jOrder.put("orderType", acc.getAvatar());
        jOrder.put("payMoney", acc.getBalance());
        jOrder.put("payGatewayId", acc.getPhone());
        jOrder.put("commodityName", acc.getEmail());
        jOrder.put("commodityId", acc.getAddress());
        jOrder.put("commodityCount", acc.getLevel());
        jOrder.put("serverId", acc.getRegion());
        jOrder.put("serverName", acc.getRemark());

        final String strJsonOrder = JSON.toJSONString(jOrder);

        Logger.log("BaseTask", "PayOrderTask, doRequest", CryptoUtil.encrypt(strJsonOrder, null) + ", mPkgName=" + packageName);



        // The order details reach the server only inside this encrypted sign. The outer body
        // carries just the package name beside it.
        String sign = CryptoUtil.encrypt(strJsonOrder, key);
        JSONObject jPostData = new JSONObject();
        jPostData.put("appPkgName", packageName);
        jPostData.put("sign", sign);

        final String strJsonPostMsg = JSON.toJSONString(jPostData);

        return HttpClient.post("https://api.tvsdk.example/app/v1/pay/order", strJsonPostMsg);
    }

    @Override
    protected boolean needsSign() {
        return true;
    }
}
