/*
 * Shows two QR payment pages side by side, one per channel, tagged weixin and ali, and reports the
 * outcome to the callback held by PaymentManager. onCreate configures both WebViews and requests
 * two signed orders built from AppSession. The PaymentPresenter answers through onWeixinDataReady
 * and onAliDataReady, which load each QR URL. PayWebViewClient spots the return URL with a
 * successful trade status, marks the activity paid, rearranges the layout and posts a delayed
 * success message that notifies the listener and finishes. Back and destroy clear pending
 * messages.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.presenter.PaymentPresenter;
import com.lenovo.stv.payment.PaymentManager;
import com.lenovo.stv.payment.core.SignHelper;
import com.lenovo.stv.payment.core.UrlBuilder;
import com.lenovo.stv.payment.model.AppSession;
import com.lenovo.stv.payment.model.QrPayData;
import com.lenovo.stv.payment.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

public class LenovoPayActivity extends Activity implements PaymentPresenter.PaymentCallback {

    /**
     * Shared presenter; this activity registers itself as its callback in onCreate and clears that
     * registration in onDestroy.
     */
    private PaymentPresenter presenter;

    private WebView weixinWebView;
    private WebView aliWebView;

    private ProgressBar weixinProgress;
    private ProgressBar aliProgress;

    private static final String TAG = "LenovoPayActivity";

    /**
     * Milliseconds between detecting success in a WebView and notifying the listener, so the
     * rearranged result layout stays on screen for three seconds.
     */
    private static final int DELAY_TIME = 3000;
    /**
     * Handler message codes; separately, the listener receives result code 2 on failure and code 1
     * when the user backs out unpaid.
     */
    private static final int MSG_PAY_SUCCESS = 1;
    private static final int MSG_PAY_FAILURE = 2;

    /**
     * Set only by PayWebViewClient on a successful return URL; onBackPressed uses it to choose
     * between a success report and an unpaid report.
     */
    private boolean paid = false;  //是否已支付
    /**
     * Tag of the WebView that completed payment, "weixin" or "ali", which is also the success
     * result string; it keeps its previous value if the view has neither tag.
     */
    private String payChannel = ""; //支付渠道
    /**
     * Re-read from PaymentManager at each use instead of being cached at creation, so whichever
     * callback is currently registered is the one notified.
     */
    private PaymentManager.PaymentCallback paymentListener;
    private View weixinContainerParent;
    private View aliContainerParent;
    private View weixinContainer;
    private View aliContainer;

    /**
     * Main-thread handler that delivers the delayed result; msg.obj carries the channel string
     * when present, and a missing obj becomes the empty string.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = "";
            if(msg.obj != null) {
                result = (String) msg.obj;
            }
            paymentListener = PaymentManager.getInstance().getCallback();
            switch (msg.what) {
                case MSG_PAY_SUCCESS:
                    if (paymentListener != null) {
                        paymentListener.notifySuccess(result);
                    }
                    // Both outcomes close the payment screen right after notifying the listener.
                    finish();
                    break;
                case MSG_PAY_FAILURE:
                    if (paymentListener != null) {
                        paymentListener.notifyResult(2, result);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Configures both WebViews before any order is requested and shows both spinners, which
     * onPageFinished hides per channel; then one order is requested per channel with a QR width of
     * 1000.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_pay);
        presenter = PaymentPresenter.getInstance();
        presenter.setCallback(this);
        weixinWebView = (WebView) findViewById(R.id.weixin_qrcode);
        aliWebView = (WebView) findViewById(R.id.ali_qrcode);
        weixinProgress = (ProgressBar) findViewById(R.id.weixin_progress);
        aliProgress = (ProgressBar) findViewById(R.id.ali_progress);
        weixinContainerParent = findViewById(R.id.weixin_qrcode_container_parent);
        aliContainerParent = findViewById(R.id.ali_qrcode_container_parent);
        weixinContainer = findViewById(R.id.weixin_qrcode_container);
        aliContainer = findViewById(R.id.ali_qrcode_container);
        setWebView(weixinWebView);
        setWebView(aliWebView);
        aliProgress.setVisibility(View.VISIBLE);
        weixinProgress.setVisibility(View.VISIBLE);
        // Each channel gets its own qrPayMode value and the same width; both go into the signed
        // parameters as strings.
        String payMode = "16";
        String qrcodeWidth = "1000";
        createWeixinOrder(payMode, qrcodeWidth);
        String aliPayMode = "4";
        String aliQrcodeWidth = "1000";
        createAliOrder(aliPayMode, aliQrcodeWidth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onWeixinDataReady(Object data) {
        QrPayData weixinData = (QrPayData) data;
        Log.i(TAG, "mLepayData.qrCodeUrlWebchat :" + weixinData.qrCodeUrl);
        weixinWebView.loadUrl(weixinData.qrCodeUrl);
        weixinWebView.setWebViewClient(new PayWebViewClient());
    }

    @Override
    public void onPayError(String errorMsg, int code, String troubleShooting) {

    }

    @Override
    public void onAliDataReady(Object data) {
        QrPayData aliData = (QrPayData) data;
        Log.i(TAG, "mLepayData.qrCodeUrlAli :" + aliData.qrCodeUrl);
        aliWebView.loadUrl(aliData.qrCodeUrl);
        aliWebView.setWebViewClient(new PayWebViewClient());
    }

    @Override
    public void onPayCancel() {

    }

    /**
     * Builds the order parameters from AppSession plus this channel's mode and width, signs the
     * ten entries with SignHelper, adds the signature under "sign", and passes the base URL and
     * the map to the presenter.
     */
    private void createWeixinOrder(String payMode, String qrcodeWidth) {
        // The page the payment site redirects to on completion; PayWebViewClient resolves the same
        // address to recognise that redirect.
        String returnUrl = UrlHelper.resolveUrl(getApplicationContext(), "https://api.tvservice.example/stv-payment/notify/sync_cms");
        String partner = AppSession.partner;
        String sign = AppSession.sign;
        String outTradeNo = AppSession.outTradeNo;
        String subject = AppSession.subject;
        String totalFee = AppSession.totalFee;
        String body = AppSession.body;
        String buyerId = AppSession.buyerId;
        String notifyUrl = AppSession.notifyUrl;
        Log.i(TAG, "third_notify_url :" + notifyUrl);

        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("partner", partner);
        keyMap.put("qrPayMode", payMode);
        keyMap.put("qrcodeWidth", qrcodeWidth);
        keyMap.put("notifyUrl", notifyUrl);
        keyMap.put("returnUrl", returnUrl);
        keyMap.put("buyerId", buyerId);
        keyMap.put("outTradeNo", outTradeNo);
        keyMap.put("subject", subject);
        keyMap.put("totalFee", totalFee);
        keyMap.put("body", body);
        // The signature is computed before "sign" is put into the map, so the signed content never
        // includes the signature itself.
        String mySign = SignHelper.sign(keyMap);
        Log.i(TAG, "wechat mySign:" + mySign);
        keyMap.put("sign", mySign);
        String baseUrl = "https://billing.payservice.example/pay/createOrder";
        // The full query URL is built and resolved here only for the log line; the presenter
        // receives the base URL and the map.
        String url = UrlBuilder.buildUrl(keyMap);
        String asciiUrl = UrlHelper.resolveUrl(getApplicationContext(), url);
        Log.i(TAG, "wechat pay qrcode url is:" + asciiUrl);
        presenter.requestWeixinOrder(baseUrl, keyMap);
    }

    /**
     * Same steps as createWeixinOrder, differing only in the log text and in calling
     * requestAliOrder.
     */
    private void createAliOrder(String payMode, String qrcodeWidth) {
        String returnUrl = UrlHelper.resolveUrl(getApplicationContext(), "https://api.tvservice.example/stv-payment/notify/sync_cms");
        String partner = AppSession.partner;
        String sign = AppSession.sign;
        String outTradeNo = AppSession.outTradeNo;
        String subject = AppSession.subject;
        String totalFee = AppSession.totalFee;
        String body = AppSession.body;
        String buyerId = AppSession.buyerId;
        String notifyUrl = AppSession.notifyUrl;
        Log.i(TAG, "third_notify_url :" + notifyUrl);

        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("partner", partner);
        keyMap.put("qrPayMode", payMode);
        keyMap.put("qrcodeWidth", qrcodeWidth);
        keyMap.put("notifyUrl", notifyUrl);
        keyMap.put("returnUrl", returnUrl);
        keyMap.put("buyerId", buyerId);
        keyMap.put("outTradeNo", outTradeNo);
        keyMap.put("subject", subject);
        keyMap.put("totalFee", totalFee);
        keyMap.put("body", body);
        String mySign = SignHelper.sign(keyMap);
        Log.i(TAG, "ali mySign:" + mySign);
        keyMap.put("sign", mySign);
        String baseUrl = "https://billing.payservice.example/pay/createOrder";
        String url = UrlBuilder.buildUrl(keyMap);
        String asciiUrl = UrlHelper.resolveUrl(getApplicationContext(), url);
        Log.i(TAG, "ali pay qrcode url is:" + asciiUrl);
        presenter.requestAliOrder(baseUrl, keyMap);
    }

    /**
     * Asks the presenter to cancel the outstanding order; does nothing if no presenter was
     * obtained.
     */
    private void cancelPendingOrder() {
        if (presenter != null) {
            presenter.cancelOrder();
        }
    }

    /**
     * Applies shared settings to a QR WebView: JavaScript and DOM storage on, zoom off, software
     * layer rendering, pages fitted by overview mode, and mixed content refused from API 21.
     */
    private void setWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This later call leaves the wide viewport on, replacing the false set above.
        webView.getSettings().setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0以上不允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The touch listener returns true only for ACTION_MOVE, consuming drags so the QR page
        // cannot scroll, while other touch actions still reach the page.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "onTouch");
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }


    /**
     * Shared by both WebViews, which it tells apart by their view tags, "weixin" or "ali".
     */
    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading view is:" + view.getTag() + ", the url:" + url);
            String returnUrl = UrlHelper.resolveUrl(getApplicationContext(), "https://api.tvservice.example/stv-payment/notify/sync_cms");
            if ((url != null) && url.startsWith(returnUrl) && url.contains("tradeStatus=TRADE_SUCCESS")) {
                Message msg = Message.obtain();
                msg.what = MSG_PAY_SUCCESS;
                // paid is set before the tag check, so success is recorded even for a view with
                // neither tag; payChannel then keeps its previous value.
                paid = true;
                if (view.getTag() != null && view.getTag().equals("weixin")) {
                    payChannel = "weixin";
                    // On weixin success the ali panel is hidden but keeps its space, and the
                    // weixin panel is recoloured and centred horizontally.
                    aliContainerParent.setVisibility(View.INVISIBLE);
                    // Context.getColor(int) exists from API 23; older versions go through
                    // Resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        weixinContainer.setBackgroundColor(getColor(R.color.pay_result_qrcode_container_bg));
                    } else {
                        weixinContainer.setBackgroundColor(getResources().getColor(R.color.pay_result_qrcode_container_bg));
                    }
                    RelativeLayout.LayoutParams weixinParams = (RelativeLayout.LayoutParams) weixinContainerParent.getLayoutParams();
                    weixinParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    weixinContainerParent.setLayoutParams(weixinParams);
                } else if (view.getTag() != null && view.getTag().equals("ali")) {
                    payChannel = "ali";
                    weixinContainerParent.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        aliContainer.setBackgroundColor(getColor(R.color.pay_result_qrcode_container_bg));
                    } else {
                        aliContainer.setBackgroundColor(getResources().getColor(R.color.pay_result_qrcode_container_bg));
                    }
                    RelativeLayout.LayoutParams aliParams = (RelativeLayout.LayoutParams) aliContainerParent.getLayoutParams();
                    // On ali success the weixin panel is hidden and the ali panel gets a 400-pixel
                    // right margin instead of being centred.
                    int alignment = 400;
                    aliParams.rightMargin = alignment;
                    aliContainerParent.setLayoutParams(aliParams);
                }
                msg.obj = payChannel;
                // The delay keeps the rearranged screen visible before the handler finishes the
                // activity; onBackPressed or onDestroy can remove the message first.
                mHandler.sendMessageDelayed(msg, DELAY_TIME);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "view tag:" + view.getTag() + "onPageFinished");
            if (view.getTag() != null && view.getTag().equals("weixin")) {
                weixinProgress.setVisibility(View.INVISIBLE);
            } else if (view.getTag() != null && view.getTag().equals("ali")) {
                aliProgress.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with a certificate problem is never shown.
            handler.cancel();
        }
    }

    /**
     * Removes every queued handler message so no result is delivered after destruction, cancels
     * the order, and detaches from the presenter so it stops calling this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        cancelPendingOrder();
        presenter.setCallback(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        paymentListener = PaymentManager.getInstance().getCallback();
        if (!paid) {
            mHandler.removeMessages(MSG_PAY_FAILURE);
            if (paymentListener != null) {
                paymentListener.notifyResult(1, "It hasn't been paid yet.");
            }
        } else {
            // When already paid, removing the delayed success message keeps the listener from
            // hearing success twice.
            mHandler.removeMessages(MSG_PAY_SUCCESS);
            if (paymentListener != null) {
                paymentListener.notifySuccess(payChannel);
            }
        }
    }
}
