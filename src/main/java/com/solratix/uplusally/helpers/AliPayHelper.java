/*
 * Runs an Alipay payment for an order string and reports success or failure through PayCallback.
 * startPay stores the activity and callback on the instance, payOrder hands the string to
 * PayTask.payV2 and passes its result map on, and handleResult parses it with PayResult and
 * reports success only when resultStatus equals 9000. Here every step runs on the calling thread;
 * subclasses override payOrder and handleResult to move work between threads.
 */
package com.solratix.uplusally.helpers;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayHelper {

    private PayCallback callback;
    private Activity activity;

    public interface PayCallback{
        public void onPayResult(boolean success);
    }

    public void startPay(Activity activity, String info, PayCallback callback){
        // An empty order string or null activity returns without paying and without calling the
        // callback.
        if(!TextUtils.isEmpty(info) && activity != null){
            this.activity = activity;
            this.callback = callback;

            payOrder(info);

        }
    }

    /**
     * 支付宝支付业务
     *
     */
    protected void payOrder(String info) {
        PayTask alipay = new PayTask(activity);
        // payV2 returns the result map directly, so this call blocks until the payment flow ends.
        Map<String, String> result = alipay.payV2(info, true);
        handleResult(result);
    }

    /**
     * 回调结果
     */
    protected void handleResult(Map<String, String> result) {
        if(callback != null){
            // A null map leaves resultStatus null, which fails the comparison and reports false.
            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {
                callback.onPayResult(true);
            } else {
                callback.onPayResult(false);
            }
        }
    }

    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public String getResultStatus() {
            return resultStatus;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("resultStatus={").append(resultStatus);
            sb.append("};memo={").append(memo);
            sb.append("};result={").append(result);
            sb.append("}");
            return sb.toString();
        }
    };
}
