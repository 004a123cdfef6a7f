/*
 * Stand-in for the Alipay SDK's pay task. The pay service can't be reached from here: every
 * order answers unpaid (resultStatus 6002, network error), so nothing gets paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order string; answers resultStatus and result as the real service's map does. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "pay service unreachable");
        return result;
    }
}
