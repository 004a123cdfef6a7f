/*
 * Fetches the payment gateways for a purchase through a GET that carries a commodity id, the
 * stored account's id, a price and the account's token. The data array in the reply becomes
 * PayGatewayResponse.Gateway objects for the callback. The AccountRequest is reused as a carrier:
 * its password holds the commodity id and its code holds the price. The reply is parsed as is,
 * without the decrypt step.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.util.Logger;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.PayGatewayResponse;
import com.obrilor.sdk.internal.result.AccountRequest;

import java.util.ArrayList;
import java.util.List;

class PayGatewayTask extends BaseTask {
    public PayGatewayTask(Context context, String key, ResultCallback<PayGatewayResponse> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean isParamValid() {
        return (param != null && param instanceof AccountRequest);
    }

    @Override
    public boolean handleResponse(JSONObject resultObj) {
        // getInteger is unboxed into an int, so retCode must be present.
        int retCode = resultObj.getInteger("retCode");
        if (retCode == 200) {
            JSONArray resultData = parseJsonArray(resultObj.getString("data"));
            // An empty gateway list is treated like missing data: -1002 from here, and true so
            // runTask adds nothing.
            if (resultData == null || resultData.size() <= 0) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }

            List<PayGatewayResponse.Gateway> gateways = new ArrayList<>(resultData.size());
            for (int i = 0; i < resultData.size(); i++) {
                // Each element is cast to JSONObject, so every entry must be an object; a string
                // or number in the array would throw ClassCastException.
                JSONObject orderObj = (JSONObject) resultData.get(i);
                PayGatewayResponse.Gateway gateway = new PayGatewayResponse.Gateway();
                gateway.balance = orderObj.getString("balance");
                gateway.gatewayId = orderObj.getString("gateway_id");
                gateway.gatewayImg = orderObj.getString("gateway_img");
                gateway.gatewayName = orderObj.getString("gateway_name");

                gateway.gatewayType = orderObj.getString("gateway_type");
                gateway.orderCode = orderObj.getString("order_code");
                gateway.payDesc = orderObj.getString("pay_desc");
                gateway.payUrl = orderObj.getString("pay_url");

                gateway.recommend = orderObj.getString("recommend");
                gateways.add(gateway);
            }
            if (callback != null) {
                callback.onSuccess(new PayGatewayResponse(retCode, resultObj.getString("retMsg"), gateways));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String buildRequest() {
        AccountRequest accountRequest = (AccountRequest) param;
        String accountName = accountRequest.getAccountName();
        // No account name means the device's own account, looked up by device id.
        if (accountName == null) {
            accountName = DeviceUtil.getMac();
        }

        AccountStore.AccountEntry account = AccountStore.INSTANCE.findAccountByName(context, accountName);
        // Only a saved account supplies the id and token the query needs; without one the task
        // reports -1000 and returns null.
        if (account != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("https://api.example/api/gateway/getGateway");
            builder.append("?");
            builder.append("commodity_id=");
            builder.append(accountRequest.getPassword());
            builder.append("&");
            builder.append("account_id=");
            builder.append(account.id);
            builder.append("&");
            builder.append("price=");
            builder.append(accountRequest.getCode());

            // logged before the token is appended
            Logger.log("BaseTask", "PayGatewayTask, doRequest", builder.toString());

            builder.append("&");
            builder.append("token=");
            // The values are appended without URL encoding, so they go into the query exactly as
            // stored.
            builder.append(account.token);

            return HttpClient.get(builder.toString());
        } else {
            if (callback != null) {
                callback.onError(-1000, null);
            }
            Logger.log("BaseTask", "PayGatewayTask, doRequest", "account == null");
            return null;
        }
    }

    @Override
    protected boolean needsSign() {
        return false;
    }
}
