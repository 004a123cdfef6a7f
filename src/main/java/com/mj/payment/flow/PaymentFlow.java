/*
 * Drives one purchase from order creation to result: insertOrder posts the server's order JSON to
 * a main-thread Handler, whose branch on channelType stores channel keys, fetches a QR image, asks
 * for pay parameters or opens a channel-specific payment activity. Network calls and the Alipay
 * call run on their own threads and report back through handler message codes, so responses are
 * handled on the handler's thread. Completion is detected by a Timer that reads the
 * "WXPayErrorCode" preference every three seconds until it leaves 100. Fields filled by the order
 * response feed the later steps, so those steps assume a successful order came first.
 */
package com.mj.payment.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.activity.AliPaymentActivity;
import com.mj.payment.activity.BaseActivity;
import com.mj.payment.activity.DangBeiPaymentActivity;
import com.mj.payment.activity.DoMyBoxPaymentActivity;
import com.mj.payment.activity.FunPaymentActivity;
import com.mj.payment.activity.HuanWPaymentActivity;
import com.mj.payment.activity.LePaymentActivity;
import com.mj.payment.activity.PaymentPageActivity;
import com.mj.payment.activity.ShaFaPaymentActivity;
import com.mj.payment.activity.XiaoMiPaymentActivity;
import com.mj.payment.manager.prefs.PrefsHelper;
import com.mj.payment.pojo.AliPayResult;
import com.mj.payment.pojo.ToWxpay;
import com.mj.payment.util.ToastUtil;
import com.mj.sdk.http.HttpClient;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFlow {
    private Activity mActivity;
    private Fragment fragment;

    public String orderId;
    private String orderPrice;
    private String orderCode;
    private String productName;
    private String huanWAppPayKey;
    private String huanWNotifyUrl;
    private ImageView qrImageView;
    private String productId;

    private String shaFaNotifyUrl;
    private String apkType = "";
    private String channelType = "";
    private String packageName;
    private String sessionId = "";
    private String leAppId;
    private String aliVersion;
    private String aliNotifyUrl;
    private String aliAppKey;
    private String aliAppSecret;
    private boolean isAliOK = true;
    private boolean withText;
    private Integer payCount=0;
    private boolean canCheckAli;
    private String xiaoMiAppId;
    /**
     * Request code for every payment activity launched here; onActivityResult sees it on the
     * fragment when one was given, otherwise on the activity.
     */
    public static final Integer PAY_REQUEST_CODE = BaseActivity.LAUNCH_PAYMENT;
    public static final Integer LOGIN_REQUEST_CODE = 1000;
    public static final Integer ALT_REQUEST_CODE = 1001;
    public String getOrderId() {
        return orderId;
    }

    /**
     * Must be "wxPay" or "aliPay" before requestPayInfo runs; any other value makes handlePayInfo
     * do nothing.
     */
    public String payType="";
    private boolean canCheckWx;
    private Timer payTimer;
    //缓存商品ID和服务器返回的下单结果
    private String tempProductId1 = "";
    private String tempProductId2 = "";
    private String tempProductId3 = "";
    /**
     * tempOrderN holds the raw response for tempProductIdN, and an empty tempProductIdN marks that
     * slot as free.
     */
    private String tempOrder1 = "";
    private String tempOrder2 = "";
    private String tempOrder3 = "";

    /**
     * Must run on a thread with a Looper, normally the main thread, because the handler field is
     * built during construction with the no-argument Handler constructor and binds to the current
     * thread's Looper.
     */
    public PaymentFlow(Activity mActivity, Fragment fragment, ImageView qrImageView, String productId, String apkType, String channelType, String packageName, String sessionId) {
        this.mActivity=mActivity;
        this.fragment=fragment;
        this.qrImageView=qrImageView;
        this.productId=productId;
        this.apkType=apkType;
        this.channelType=channelType;
        this.packageName=packageName;
        this.sessionId=sessionId;

    }

    /**
     * Fetches or reuses the order response off the main thread and posts it as message 100
     * whatever it is, even empty.
     */
    public void insertOrder() {
        new Thread(new Runnable() {
            String orderResult;

            @Override
            public void run() {
                // These channels request a fresh order on every call; all others go through the
                // three-slot cache.
                if (channelType.contains("XiaoMi") ||
                        channelType.contains("Ali") ||
                        channelType.contains("HuanW") ||
                        channelType.contains("WangSu")) {

                    orderResult = HttpClient.insertOrder(productId, apkType, channelType, "", "", "0", sessionId);
                } else {
                    // For example, with slot 1 holding product "A", a second call for "A" reuses
                    // tempOrder1 with no request, while a new product "B" is fetched and stored in
                    // slot 2.
                    if ((tempProductId1.equals(productId)) || (tempProductId2.equals(productId)) || tempProductId3.equals(productId)) {
                        if (tempProductId1.equals(productId)) {
                            orderResult = tempOrder1;
                        } else if (tempProductId2.equals(productId)) {
                            orderResult = tempOrder2;
                        } else {
                            orderResult = tempOrder3;
                        }
                    } else {
                        orderResult = HttpClient.insertOrder(productId, apkType, channelType, "", "", "0", sessionId);
                        // Once all three slots hold products, a fourth distinct product is fetched
                        // on every call and never stored.
                        if (TextUtils.isEmpty(orderResult)) {
                            //下单失败不缓存，下次重新下单
                        } else if (tempProductId1.equals("")) {
                            tempProductId1 = productId;
                            tempOrder1 = orderResult;
                        } else if (tempProductId2.equals("")) {
                            tempProductId2 = productId;
                            tempOrder2 = orderResult;
                        } else if (tempProductId3.equals("")) {
                            tempProductId3 = productId;
                            tempOrder3 = orderResult;
                        }

                    }
                }
                //返回值含有应用密钥，只记录长度
                Log.d("TAGinsertOrder", "length=" + (orderResult == null ? 0 : orderResult.length()));
                // Hands the result to handleOrderResponse on the handler's thread.
                handler.sendMessage(handler.obtainMessage(100, orderResult));
            }
        }).start();

    }

    //处理订单请求返回值
    private void handleOrderResponse(String response) {

        // An empty response skips all parsing but still reaches the polling start at the end.
        if (!TextUtils.isEmpty(response)) {

            try {

                JSONObject responseJson = new JSONObject(response);

                // A response with an "unlogined" key only shows a toast; no order fields are set.
                if (responseJson.has("unlogined")) {
                    ToastUtil.showToast(mActivity, "订单异常!", true);
                } else {
                    // Any code other than "0000" leaves the fields from an earlier order
                    // untouched.
                    if (TextUtils.equals("0000", responseJson.getString("code"))) {
                        Log.d("TAGCHANNELTYPE", "if");
                        orderId = responseJson.getString("orderId");
                        orderPrice = responseJson.getString("orderPrice");
                        orderCode = responseJson.getString("orderCode");
                        productName = responseJson.getString("productName");
                        // Branches are tested in order with contains, so the first matching
                        // substring wins; a name containing both "Le" and "Ali" takes the Le
                        // branch.
                        if (channelType.contains("BH_QR")) {
                            if (DeviceUtils.shouldShowQrCode(mActivity)) {
                                //二维码下载
                                requestQrCode(orderId);
                            }
                        } else if (channelType.contains("HuanW")) {
                            huanWAppPayKey = responseJson.getString("huanW_appPayKey");
                            huanWNotifyUrl = responseJson.getString("huanW_notify_url");
                        } else if (channelType.contains("ShaFa")) {
                            shaFaNotifyUrl = responseJson.getString("shafa_notify_url");
                        } else if (channelType.contains("XiaoMi")) {
                            xiaoMiAppId = responseJson.getString("appId");

                        } else if (channelType.contains("Le")) {
                            //Le渠道无需额外参数
                        } else if (channelType.contains("Ali")) {
                            aliNotifyUrl = responseJson.getString("ali_tv_notify_url");
                            aliAppKey=responseJson.getString("ali_tv_app_key");
                            aliAppSecret=responseJson.getString("ali_tv_app_secret");
                            // A missing key above throws JSONException before this runs, so the
                            // SDK is only initialized when all three Ali values are present.
                            initAliSdk(aliAppKey,aliAppSecret);
                        } else if (channelType.contains("BH_PHONE_")) {
                            if (DeviceUtils.shouldShowQrCode(mActivity)) {
                                //二维码下载
                                requestQrCode(orderId);
                            }else {
                                //直接请求支付参数
                                requestPayInfo();
                            }


                        }
                        // Checked separately from the chain above, so a BH_TV_ or DB_ channel
                        // first runs whichever branch it matched and then opens the activity.
                        if (channelType.contains("BH_TV_") || channelType.contains("DB_")) {
                            startPaymentActivity();
                        }

                    }
                }
            } catch (JSONException e) {
                // A missing required key aborts the rest of this block, but polling below still
                // starts.
                e.printStackTrace();
            }
        }
        // Polling starts whatever the outcome above, including empty, failed or unparseable
        // responses.
        startPayStatusPolling();

    }

    /**
     * 获取支付sdk参数
     */
    public void requestPayInfo() {
        // Needs orderId from a successful order response and payType set; the result returns as
        // message 10003.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpClient.getPayInfo(orderId, payType);
                handler.sendMessage(handler.obtainMessage(10003, result));
            }
        }).start();

    }

    public void handlePayInfo(String response) {
        // An empty response is ignored without any message to the user.
        if (!TextUtils.isEmpty(response)) {
            Log.d("TAGappPayBack", "" + response);
            if (payType.equals("wxPay")) {
                startWxPay(response);
            } else if (payType.equals("aliPay")) {
                startAliPay(response);
            }

        }

    }

    public void startWxPay(String response) {
        try {
            JSONObject info = new JSONObject(response);
            if (info.has("toWxpay")) {
                // The nested "toWxpay" value is itself a JSON string parsed into ToWxpay; without
                // that key nothing is sent.
                ToWxpay toWxpay = JsonParser.fromJson(info.getString("toWxpay"), ToWxpay.class);

                com.c.a.a.i.a_2 wxApi =  com.c.a.a.i.d.E(mActivity, null);
                boolean checkWxInstalled = checkWxInstalled(wxApi);//检测是否有安装微信
                if (checkWxInstalled) {
                    wxApi.cv(toWxpay.getAppid()); //确认appid
                    // Each ToWxpay field is copied into the request one to one before the request
                    // is handed to wxApi.
                    com.c.a.a.h.a_2 request = new com.c.a.a.h.a_2();
                    request.auc = toWxpay.getAppid();
                    request.partnerId = toWxpay.getPartnerid();
                    request.awJ = toWxpay.getPrepayid();
                    request.awK = toWxpay.getPackages();
                    request.auK = toWxpay.getNoncestr();
                    request.auJ = toWxpay.getTimestamp();
                    request.sign = toWxpay.getSign();
                    wxApi.a(request);//调起微信客户端支付界面

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 检测是否安装微信及其是否支持支付
     */
    public boolean checkWxInstalled(com.c.a.a.i.a_2 wxApi) {
        // A false from either check shows its own toast, and any exception shows a generic
        // install-or-upgrade toast; all three cases return false.
        try {

            if (!wxApi.nH()) {
                Toast.makeText(mActivity, "未检测到微信客户端，请安装微信客户端！", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!wxApi.nI()) {
                Toast.makeText(mActivity, "您安装的微信版本不支持支付!", Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "请安装或升级微信客户端!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 开启轮询支付状态
     */
    public void startPayStatusPolling() {
        // A cancelled Timer cannot schedule again, so the handler nulls payTimer after cancelling
        // and this check then builds a fresh one.
        if (payTimer == null) {
            payTimer = new Timer();
        }
        // Starts at once and repeats every 3000 ms; the preference defaults to 100, meaning no
        // result yet, and each reading is posted as message 10001.
        payTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Integer errorCode = (Integer) PrefsHelper.get(mActivity, "WXPayErrorCode", 100);
                handler.sendMessage(handler.obtainMessage(10001, errorCode));

            }
        }, 0, 3000);
    }


    /**
     * 阿里支付
     */
    public void startAliPay(String response) {
        try {
            JSONObject info = new JSONObject(response);
            if (info.has("aliPayInfo")) {
                final String aliPayInfo = info.getString("aliPayInfo");
                // payV2 runs on its own thread and its result map comes back as message 10002.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mActivity);
                        Map<String, String> result = alipay.payV2(aliPayInfo, true);//true表示展示loding
                        Message msg = new Message();
                        msg.what = 10002;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 处理阿里支付结果
     */
    public void handleAliPayResult(Map<String, String> result) {
        AliPayResult payResult = new AliPayResult(result);

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
        } else {
            // Any other status, as well as success, only shows a toast; the page's result is set
            // only on the polling path.
            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Dispatches worker and timer results by message code: 100 order, 200 QR image, 10001 poll
     * status, 10002 Alipay result, 10003 pay parameters; unknown codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String orderResult = (String) msg.obj;
                    handleOrderResponse(orderResult);

                    break;
                case 200:
                    String qrImageResult = (String) msg.obj;
                    loadQrImage(qrImageResult);

                    break;
                case 10001:

                    Integer payResult = (Integer) msg.obj;
                    switch (payResult) {
                        case 100://轮询中
                            break;
                        case 0://支付成功
                            // Success is recorded through PaymentPageActivity's static setter,
                            // then the preference is reset to 100 so a later poll does not read
                            // this result again.
                            PaymentPageActivity.setPayResult( Activity.RESULT_OK);
                            PrefsHelper.put(mActivity, "WXPayErrorCode", 100);//重置支付状态


                            break;
                        default://支付失败
                            PrefsHelper.put(mActivity, "WXPayErrorCode", 100);//重置支付状态
                            break;
                    }
                    // Any final status stops polling, while 100 keeps the timer running.
                    if (payResult != 100 && payTimer != null) {
                        payTimer.cancel();
                        payTimer = null;
                    }
                    break;
                case 10002:
                    //ali
                    handleAliPayResult((Map<String, String>) msg.obj);

                    break;
                case 10003:
                    String payInfo = (String) msg.obj;
                    handlePayInfo(payInfo);
                    break;
            }
        }
    };

    /**
     * 初始化阿里SDK
     */
    public void initAliSdk(String appKey,String appSecret) {
        //初始化SDK
        AppPaySDK.init(mActivity.getApplication(),appKey, appSecret);
    }

    /**
     * 跳转支付页面
     */
    public void startPaymentActivity() {
        Log.d("TAGCHANNELTYPE", "intent");
        // The order extras come from the last successful order response and are null if none
        // arrived.
        Intent intent = new Intent();

        intent.putExtra("apkType", apkType);
        intent.putExtra("channelType", channelType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("orderCode", orderCode);
        Class targetClass = null;
        Log.d("TAGtoIntent", channelType);
        // First matching substring wins, so DangBei is tested first and a name with several
        // keywords opens the first matching activity.
        if (channelType.contains("DangBei") || channelType.contains("DangBei_dz") || channelType.contains("DB_")) {
            intent.putExtra("JSESSIONID", sessionId);
            Log.d("TAGCHANNELTYPE", "DangBei");
            targetClass = DangBeiPaymentActivity.class;

        } else if (channelType.contains("HuanW")) {
            Log.d("TAGtoIntent", channelType);
            targetClass = HuanWPaymentActivity.class;
            intent.putExtra("huanWAppPayKey", huanWAppPayKey);
            intent.putExtra("huanWNotifyUrl", huanWNotifyUrl);

        } else if (channelType.contains("doMyBox")) {
            targetClass = DoMyBoxPaymentActivity.class;
            intent.putExtra("packageName", packageName);

        } else if (channelType.contains("ShaFa")) {
            targetClass = ShaFaPaymentActivity.class;
            intent.putExtra("shaFaNotifyUrl", shaFaNotifyUrl);

        } else if (channelType.contains("Fun")) {
            targetClass = FunPaymentActivity.class;
            intent.putExtra("packageName", packageName);
            intent.putExtra("JSESSIONID", sessionId);

        } else if (channelType.contains("XiaoMi")) {
            targetClass = XiaoMiPaymentActivity.class;
            intent.putExtra("xiaoMiAPPId", xiaoMiAppId);

        } else if (channelType.contains("Le")) {
            targetClass = LePaymentActivity.class;
        } else if (channelType.contains("Ali")) {

            targetClass = AliPaymentActivity.class;

            intent.putExtra("ali_tv_notify_url", aliNotifyUrl);

        }
        // With no matching channel no activity opens and nothing is reported to the caller.
        if (targetClass == null) {
            return;
        }
        intent.setClass(mActivity, targetClass);
        // Launching through the fragment delivers the result to the fragment's onActivityResult
        // instead of the activity's.
        if (fragment!=null){
            fragment.startActivityForResult(intent, PAY_REQUEST_CODE);
        }else {
            mActivity.startActivityForResult(intent,PAY_REQUEST_CODE);
        }
    }

    /**
     * 请求二维码图片
     */
    public void requestQrCode(final String orderId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts the QR response as message 200 for loadQrImage.
                String qrImageResult = HttpClient.getQrCode(orderId, apkType, channelType, sessionId);
                handler.sendMessage(handler.obtainMessage(200, qrImageResult));
            }
        }).start();
    }

    /**
     * 加载二维码图片
     */
    public void loadQrImage(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                // Loads the "oneqr_code_url" value into the view given to the constructor, cached
                // on disk and in memory; a missing key throws JSONException and leaves the image
                // unchanged.
                Glide.with(mActivity)
                        .asDrawable()
                        .load(responseJson.getString("oneqr_code_url"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(qrImageView);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
