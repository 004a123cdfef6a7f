package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.util.Logger;
import com.obrilor.sdk.internal.AccountStore;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.LoginResponse;
import com.obrilor.sdk.internal.result.AccountRequest;

import java.util.ArrayList;
import java.util.List;

class PayGatewayTask extends BaseTask {
    public PayGatewayTask(Context context, String key, ResultCallback<LoginResponse> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean isParamValid() {
        return (param != null && param instanceof AccountRequest);
    }

    @Override
    public boolean handleResponse(JSONObject resultObj) {
        int retCode = resultObj.getInteger("retCode");
        if (retCode == 200) {
            JSONArray resultData = parseJsonArray(resultObj.getString("data"));
            if (resultData == null || resultData.size() <= 0) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }

            List<LoginResponse.UserItem> userList = new ArrayList<>(resultData.size());
            for (int i = 0; i < resultData.size(); i++) {
                JSONObject orderObj = (JSONObject) resultData.get(i);
                LoginResponse.UserItem userItem = new LoginResponse.UserItem();
                userItem.userId = orderObj.getString("balance");
                userItem.userName = orderObj.getString("gateway_id");
                userItem.nickname = orderObj.getString("gateway_img");
                userItem.avatar = orderObj.getString("gateway_name");

                userItem.mobile = orderObj.getString("gateway_type");
                userItem.email = orderObj.getString("order_code");
                userItem.token = orderObj.getString("pay_desc");
                userItem.expireTime = orderObj.getString("pay_url");

                userItem.status = orderObj.getString("recommend");
                userList.add(userItem);
            }
            if (callback != null) {
                callback.onSuccess(new LoginResponse(retCode, resultObj.getString("retMsg"), userList));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String buildRequest() {
        AccountRequest accountRequest = (AccountRequest) param;
        String accountName = accountRequest.getAccountName();
        if (accountName == null) {
            accountName = DeviceUtil.getMac();
        }

        AccountStore.AccountEntry account = AccountStore.INSTANCE.findAccountByName(context, accountName);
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
