// Stand-in for the Alipay SDK (not served by any registry; billing service not rebuilt): every
// payment answers unpaid, as cancelled by the user (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID_STATUS = "6001";
    private static final String UNPAID_MEMO = "用户取消";

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID_STATUS);
        result.put("memo", UNPAID_MEMO);
        result.put("result", "");
        return result;
    }
}
