/*
 * Builds a signed Alipay app-payment order string from server-supplied order data and passes it to
 * the Alipay SDK on a background thread, then reports success or failure on the main thread.
 * buildOrder sorts the request parameters, signs their unencoded key=value join with sign, and
 * appends the URL-encoded signature to the encoded order string. Only the result status 9000
 * counts as paid; any other status, or a null result, is reported as failure.
 */
package com.pelviren.montu.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelviren.montu.entity.PayInfoEntity;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付: 由服务器给的订单信息拼出订单串并签名, 交给支付宝 SDK; 结果在主线程回调
 */
public class AliPayUtil {
    private static final String PAY_SUCCESS = "9000";
    private OnPayListener onPayListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnPayListener {
        void onPaySuccess();

        void onPayFailed();
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public void aliPayWithInfo(final Activity activity, PayInfoEntity.PayInfo info) {
        final String orderInfo = buildOrder(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 waits for the payment flow to finish, which is why the call runs on its
                // own thread rather than the main thread.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final boolean paid = result != null && PAY_SUCCESS.equals(result.get("resultStatus"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read only when the result arrives, so it may be set or
                        // cleared after payment starts; if it is null, the result is dropped.
                        if (onPayListener == null) {
                            return;
                        }
                        if (paid) {
                            onPayListener.onPaySuccess();
                        } else {
                            onPayListener.onPayFailed();
                        }
                    }
                });
            }
        }).start();
    }

    static String buildOrder(PayInfoEntity.PayInfo info) {
        // Float.parseFloat throws on a missing or malformed total_amount, and that exception
        // propagates out of buildOrder.
        PayParamEntity param = PayParamEntity.createPayParamEntity(Float.parseFloat(info.total_amount), info.subject, info.body, info.out_trade_no);
        if (info.product_code != null) {
            param.product_code = info.product_code;
        }
        // A TreeMap iterates keys in ascending order, which fixes the signed order as app_id,
        // biz_content, charset, method, notify_url, sign_type, timestamp, version.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", info.app_id);
        params.put("biz_content", new Gson().toJson(param));
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", info.notify_url);
        params.put("sign_type", "RSA2");
        // Formatted in the device's default time zone; the locale only governs the digits and
        // symbols.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        StringBuilder content = new StringBuilder();
        StringBuilder order = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values, such as a missing notify_url, are left out of both strings, so the
                // signed text matches the parameters that are sent.
                if (e.getValue() == null) {
                    continue;
                }
                // The separator is chosen from content, which grows in step with order, so neither
                // string starts with an ampersand.
                String sep = content.length() == 0 ? "" : "&";
                content.append(sep).append(e.getKey()).append('=').append(e.getValue());
                order.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // The signature covers the raw values while the sent string carries encoded ones, e.g.
            // a value a b is signed as a b and sent as a+b.
            return order + "&sign=" + URLEncoder.encode(sign(content.toString(), info.private_key), "UTF-8");
        } catch (Exception e) {
            // If signing throws, for example on a key that does not decode, the encoded order is
            // returned without a sign parameter.
            return order.toString();
        }
    }

    //RSA2 (SHA256withRSA) 签名, 私钥为 PKCS8 Base64
    private static String sign(String content, String privateKey) throws Exception {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on one line, so its URL encoding holds no newline
        // characters.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
