/*
 * Shows an order's pay URL as a QR code with the app name, item and price, then switches to a
 * success screen when a matching local broadcast reports success. Order details come from the
 * launching Intent, or from the saved Bundle after recreation. Every view, layout, string,
 * drawable and color ID is found by reflection on the R classes of mPackageName, so that field is
 * set before any lookup. A static receiver forwards broadcasts to handlePayResult, which sets
 * isSuccess. That flag then decides whether Back asks for confirmation or simply finishes, and
 * confirming exit reports a failure to the manager's callback.
 */
package com.lanvezo.ott.pay.apppay.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.pay.apppay.AppPayManager;
import com.lanvezo.ott.pay.apppay.utils.AppPayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class AppPayActivity extends Activity {

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it lives exactly as
     * long as this activity.
     */
    private PayResultReceiver payResultReceiver = null;
    /**
     * QR bitmap owned by this activity; onDestroy recycles it once the screen is gone.
     */
    private Bitmap mBitmap = null;
    private String bizTradeNo = null;
    private String consumeFee = null;
    private String itemName = null;
    private String itemDescription = null;
    private String payUrl = null;
    /**
     * Package whose R classes back every resource lookup; defaults to this app's package unless
     * AppPayConfig supplies a non-empty one.
     */
    private String mPackageName = null;
    /**
     * Becomes true only after a SUCCESS broadcast for this order and is never reset, so it fixes
     * how Back and Enter behave from then on.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageName = getPackageName();
        // A configured resource package overrides the host package, letting the layout and IDs
        // come from another package's R classes.
        String appPackageName = AppPayConfig.getResPackageName();
        if (!TextUtils.isEmpty(appPackageName)) {
            mPackageName = appPackageName;
        }
        // The receiver is registered before the views exist; a broadcast arriving this early would
        // call showPaySuccess before initViews has run.
        payResultReceiver = new PayResultReceiver(this);
        registerPayReceiver();
        // The window feature must be requested before setContentView or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId(ResourceNames.MAIN_LAYOUT));
        // On recreation the saved Bundle wins over the Intent, using the same five keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            bizTradeNo = savedInstanceState.getString("biz_trade_no");
            consumeFee = savedInstanceState.getString("consume_fee");
            itemName = savedInstanceState.getString("item_name");
            itemDescription = savedInstanceState.getString("description");
            payUrl = savedInstanceState.getString("pay_url");
        } else {
            Intent intent = getIntent();
            bizTradeNo = intent.getStringExtra("biz_trade_no");
            consumeFee = intent.getStringExtra("consume_fee");
            itemName = intent.getStringExtra("item_name");
            itemDescription = intent.getStringExtra("description");
            payUrl = intent.getStringExtra("pay_url");
        }
        // Runs last because bindPayInfo and the QR code read the fields just filled in.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate, or a recreated screen loses the order
        // details.
        outState.putString("biz_trade_no", bizTradeNo);
        outState.putString("consume_fee", consumeFee);
        outState.putString("item_name", itemName);
        outState.putString("description", itemDescription);
        outState.putString("pay_url", payUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so no broadcast can reach handlePayResult while the screen is torn
        // down.
        unregisterPayReceiver();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    private void registerPayReceiver() {
        IntentFilter iFilter = new IntentFilter();
        // Only this action is received, and only through LocalBroadcastManager, so just in-process
        // broadcasts reach the receiver.
        iFilter.addAction("com.lanvezo.ott.pay.apppay.ACTION_PAY_NOTIFY");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(payResultReceiver, iFilter);
    }

    private void unregisterPayReceiver() {
        if (null != payResultReceiver) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(payResultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static with a weak reference, so the registered receiver does not keep a finished activity
     * in memory.
     */
    private static class PayResultReceiver extends BroadcastReceiver {

        private WeakReference<AppPayActivity> activityRef;

        public PayResultReceiver(AppPayActivity payActivity) {
            activityRef = new WeakReference<>(payActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String resultCode = intent.getStringExtra("return_code");
            String payBizNo = intent.getStringExtra("biz_trade_no");
            // Broadcasts without a trade number are dropped, which also keeps handlePayResult from
            // receiving a null payBizTradeNo.
            if (null != payBizNo && null != activityRef) {
                AppPayActivity payActivity = activityRef.get();
                if (null != payActivity && !payActivity.isFinishing()) {
                    payActivity.handlePayResult(resultCode, payBizNo);
                }
            }
        }

    }

    /**
     * Both comparisons ignore case: a result of "success" for trade "AB12" matches an order stored
     * as "ab12", while a result for any other trade number is ignored and the QR screen stays.
     */
    public void handlePayResult(String resultCode, String payBizTradeNo) {
        if ("SUCCESS".equalsIgnoreCase(resultCode) && payBizTradeNo.equalsIgnoreCase(bizTradeNo)) {
            isSuccess = true;
            showPaySuccess();
        }
    }

    private void initViews() {
        TextView nameView = (TextView) findViewById(getIdResId(ResourceNames.APP_NAME));
        TextView itemView = (TextView) findViewById(getIdResId(ResourceNames.APP_DESCRIPTION));
        TextView feeView = (TextView) findViewById(getIdResId(ResourceNames.APP_AMOUNT));
        bindPayInfo(nameView, itemView, feeView);
        if (!TextUtils.isEmpty(payUrl)) {
            // With an empty or missing URL, or when no bitmap comes back, the image view keeps
            // whatever the layout gives it.
            mBitmap = AppPayUtils.createQrCode(payUrl, 360);
            if (null != mBitmap) {
                ImageView qrCode = (ImageView) findViewById(getIdResId(ResourceNames.SCAN_IMAGE));
                qrCode.setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * Hides the QR, message and buy-info panels and reveals the result and success panels, then
     * fills the success panel's own text views.
     */
    private void showPaySuccess() {
        findViewById(getIdResId(ResourceNames.MESSAGE_LAYOUT)).setVisibility(View.GONE);
        findViewById(getIdResId(ResourceNames.RIGHT_LAYOUT)).setVisibility(View.GONE);
        findViewById(getIdResId(ResourceNames.BUYINFO_LAYOUT)).setVisibility(View.GONE);
        findViewById(getIdResId(ResourceNames.RESULT_LAYOUT)).setVisibility(View.VISIBLE);
        findViewById(getIdResId(ResourceNames.SUCCESS_LAYOUT)).setVisibility(View.VISIBLE);

        TextView nameView = (TextView) findViewById(getIdResId(ResourceNames.APP_NAME_VALUE));
        TextView buyContentView = (TextView) findViewById(getIdResId(ResourceNames.BUY_CONTENT_VALUE));
        TextView buyPriceView = (TextView) findViewById(getIdResId(ResourceNames.BUY_PRICE_VALUE));
        bindPayInfo(nameView, buyContentView, buyPriceView);
        updateStepIndicator();
    }

    /**
     * 填充支付信息值
     *
     * @param nameView        应用名称 view
     * @param buyContentView  商品 view
     * @param buyPriceView    价格 view
     */
    private void bindPayInfo(TextView nameView, TextView buyContentView, TextView buyPriceView) {
        nameView.setText(AppPayUtils.getAppName(getApplicationContext()));
        // With no description the item name stands alone; otherwise the two are joined with an
        // asterisk, e.g. "VIP" and "Month" give "VIP*Month".
        if (TextUtils.isEmpty(itemDescription)) {
            buyContentView.setText(itemName);
        } else {
            buyContentView.setText(new StringBuilder(String.valueOf(itemName)).append("*").append(itemDescription).toString());
        }
        // The fee is in hundredths, so "1999" shows as "￥19.99元".
        buyPriceView.setText("￥" + formatAmount(consumeFee) + "元");
    }

    /**
     * Marks step two as current: step one takes its off image and step two its on image, and the
     * scan and success labels swap text colors.
     */
    private void updateStepIndicator() {
        ImageView OneView = (ImageView) findViewById(getIdResId(ResourceNames.STEP_ONE));
        ImageView twoView = (ImageView) findViewById(getIdResId(ResourceNames.STEP_TWO));
        TextView scanView = (TextView) findViewById(getIdResId(ResourceNames.SCAN_TEXT));
        TextView successView = (TextView) findViewById(getIdResId(ResourceNames.SUCCESS_TEXT));
        OneView.setImageResource(getDrawableResId(ResourceNames.ONE_OFF_DRAWABLE));
        twoView.setImageResource(getDrawableResId(ResourceNames.TWO_ON_DRAWABLE));
        scanView.setTextColor(getResources().getColor(getColorResId(ResourceNames.F1P20_COLOR)));
        successView.setTextColor(getResources().getColor(getColorResId(ResourceNames.F1P80_COLOR)));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled; every other action and key goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // Before success, Back asks for confirmation instead of leaving, since leaving
                // reports the payment as failed.
                if (!isSuccess) {
                    showExitConfirm();
                } else {
                    finish();
                }
                // Consumed so the default Back handling does not also finish the activity.
                return true;
            } else if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
                    || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && isSuccess) {
                // Center and Enter close the screen only once success is shown; before that they
                // pass through to the views.
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getStringResId(ResourceNames.EXIT_PAY_TITLE));
        builder.setMessage(getStringResId(ResourceNames.EXIT_PAY_MESSAGE));
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both buttons share this listener; only the positive one cancels, while the
                // negative one just closes the dialog and stays on the QR screen.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    cancelPayment();
                }
            }
        };
        builder.setPositiveButton(getStringResId(ResourceNames.EXIT_PAY_CONFIRM), onClickListener);
        builder.setNegativeButton(getStringResId(ResourceNames.EXIT_PAY_CANCEL), onClickListener);
        // Cancelable, so Back while the dialog is open dismisses it without cancelling the
        // payment.
        builder.setCancelable(true);
        builder.create();
        builder.show();
    }

    private void cancelPayment() {
        // The callback is looked up at exit time; with none registered the screen still finishes,
        // just without a report.
        PayResultCallback payMgr = AppPayManager.getInstance(getApplicationContext()).getPayCallback();
        if (null != payMgr) {
            // Reports this order as "FAILED" with the code "UNKNOW" before the activity finishes.
            payMgr.onPayResult("FAILED", bizTradeNo, "UNKNOW");
        }
        finish();
    }

    /**
     * Names are written as "R.type.name", but getResourceId uses only the text after the last dot;
     * the type passed separately picks the nested R class.
     */
    private static final class ResourceNames {
        static final String SUCCESS_LAYOUT = "R.id.success_layout";
        static final String APP_NAME_VALUE = "R.id.app_name_value";
        static final String BUY_CONTENT_VALUE = "R.id.buy_content_value";
        static final String BUY_PRICE_VALUE = "R.id.buy_price_value";
        static final String STEP_ONE = "R.id.step_one";
        static final String STEP_TWO = "R.id.step_two";
        static final String SCAN_TEXT = "R.id.scan_text";
        static final String SUCCESS_TEXT = "R.id.success_text";
        static final String ONE_OFF_DRAWABLE = "R.drawable.bestv_apppay_sdk_one_off";
        static final String TWO_ON_DRAWABLE = "R.drawable.bestv_apppay_sdk_two_on";
        static final String F1P20_COLOR = "R.color.bestv_apppay_sdk_f1p20";
        static final String F1P80_COLOR = "R.color.bestv_apppay_sdk_f1p80";

        static final String LAYOUT_TYPE = "layout";
        static final String ID_TYPE = "id";
        static final String DRAWABLE_TYPE = "drawable";
        static final String COLOR_TYPE = "color";
        static final String STRING_TYPE = "string";
        static final String DIMEN_TYPE = "dimen";

        static final String EXIT_PAY_TITLE = "R.string.bestv_apppay_sdk_exit_pay_title";
        static final String EXIT_PAY_MESSAGE = "R.string.bestv_apppay_sdk_exit_pay_message";
        static final String EXIT_PAY_CONFIRM = "R.string.bestv_apppay_sdk_exit_pay_confirm";
        static final String EXIT_PAY_CANCEL = "R.string.bestv_apppay_sdk_exit_pay_cancel";

        static final String MAIN_LAYOUT = "R.layout.bestv_apppay_sdk_layout";
        static final String APP_NAME = "R.id.apppay_name";
        static final String APP_DESCRIPTION = "R.id.apppay_description";
        static final String APP_AMOUNT = "R.id.apppay_amount";
        static final String SCAN_IMAGE = "R.id.scan_image";
        static final String MESSAGE_LAYOUT = "R.id.message_layout";
        static final String RIGHT_LAYOUT = "R.id.right_layout";
        static final String BUYINFO_LAYOUT = "R.id.buyinfo_layout";
        static final String RESULT_LAYOUT = "R.id.result_layout";
    }

    /**
     * These helpers all read mPackageName, so they give meaningful IDs only after onCreate has set
     * it.
     */
    public int getDrawableResId(String name) {
        return getResourceId(mPackageName, ResourceNames.DRAWABLE_TYPE, name);
    }

    public int getLayoutResId(String name) {
        return getResourceId(mPackageName, ResourceNames.LAYOUT_TYPE, name);
    }

    public int getIdResId(String name) {
        return getResourceId(mPackageName, ResourceNames.ID_TYPE, name);
    }

    public int getDimenResId(String name) {
        return getResourceId(mPackageName, ResourceNames.DIMEN_TYPE, name);
    }

    public int getStringResId(String name) {
        return getResourceId(mPackageName, ResourceNames.STRING_TYPE, name);
    }

    public int getColorResId(String name) {
        return getResourceId(mPackageName, ResourceNames.COLOR_TYPE, name);
    }

    private static String formatAmount(String fee) {
        // consumeFee is expected to be a whole-number string of hundredths: "5" becomes 0.05 and
        // is formatted as "0.05".
        int f = Integer.valueOf(fee);
        DecimalFormat df = new DecimalFormat("0.00");
        // The "0.00" pattern always keeps two decimals, so 1200 becomes "12.00" rather than "12".
        return df.format((double) f / 100);
    }

    /**
     * 获取resource ID
     *
     * @param packageName 包名
     * @param resType     资源类型
     * @param resName     资源名称
     * @return resource ID
     */
    public static int getResourceId(String packageName, String resType, String resName) {
        // Resources are looked up in the nested classes of packageName.R, e.g. "com.example.R$id".
        String className = packageName + ".R";
        try {
            // -1 is the failure value for every path here, so callers cannot tell a missing name
            // from a failed reflection.
            if (resType == null || resName == null) {
                return -1;
            }
            // "R.id.scan_image" becomes "scan_image"; any spaces are removed too, and names
            // without the "R." prefix are used as given.
            if (resName.startsWith("R.")) {
                try {
                    int lastIndex = resName.lastIndexOf(".");
                    if (lastIndex != -1) {
                        resName = resName.substring(lastIndex + 1).replace(" ", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The "$" selects the nested type class, such as R$layout, which is how nested classes
            // are named at runtime.
            Class<?> clz = Class.forName(className + "$" + resType);
            Field field = clz.getField(resName);
            Object id = clz.newInstance();
            // The field value is turned into text and parsed back to an int, giving the resource
            // ID.
            return Integer.parseInt(field.get(id).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
