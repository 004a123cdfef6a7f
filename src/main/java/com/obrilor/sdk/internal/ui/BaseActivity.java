/*
 * Hosts the login and QR-code payment screens as fragments in one container, chosen by the "op"
 * intent extra. It frames them with a background and corner images taken from SessionHolder.
 * currentFragment tracks the fragment last added or replaced, and dispatchKeyEvent routes the menu
 * and back keys by its type. A receiver for the pay-completed broadcast closes the activity;
 * onDestroy unregisters it, stops QR polling and clears SessionHolder.
 */
package com.obrilor.sdk.internal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.SessionHolder;
import com.obrilor.sdk.internal.ui.widget.LoadingDialog;
import com.obrilor.sdk.pay.PayOrder;
import com.obrilor.sdk.pay.ResultCode;

public class BaseActivity extends FragmentActivity {

    /**
     * Phone number from the launch intent. It is passed to every LoginFragment created here,
     * including the one shown when back leaves the account form.
     */
    private String phoneNumber;

    /**
     * The last fragment given to addFragment or replaceFragment. dispatchKeyEvent and onDestroy
     * decide by its type, so every fragment change should go through those two methods.
     */
    private Fragment currentFragment;
    private LoadingDialog loadingDialog;

    private void registerPayReceiver() {
        // Unregistering first keeps at most one receiver registered if this method runs again.
        unregisterPayReceiver();
        payReceiver = new PayCompletedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        registerReceiver(payReceiver, filter);
    }

    private void unregisterPayReceiver() {
        if (null != payReceiver) {
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    public void showPayPage() {
        // payInfo is set only when the activity was launched with op "pay"; otherwise the fragment
        // receives null. The fragment is added on top of the current one rather than replacing it.
        addFragment(new PayQrCodeFragment(payInfo));
    }

    private PayOrder payInfo;
    private PayCompletedReceiver payReceiver;
    private class PayCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                Log.i("BaseActivity", "mReceiver.onReceive(), ntent == null");
                return;
            }

            String action = intent.getAction();
            if ("com.obrilor.sdk.ACTION_PAY_COMPLETED".equals(action)) {
                // result only chooses the success or failure text for the log. The activity
                // finishes either way.
                boolean result = intent.getBooleanExtra("result", false);

                String msg = "action=" + intent.getAction()
                        + context.getString(result ? R.string.toast_pay_success : R.string.toast_pay_failed);
                Log.i("BaseActivity", msg);
                finish();
            }
        }
    }

    protected void setupDecorations(int bgColor, int leftTopIcon, int leftBottomIcon, int rightTopIcon,
                                    int rightBottomIcon) {
        RelativeLayout baseContainer = this.findViewById(R.id.base_container);
        // A background id of 0 or below falls back to the default activity color.
        baseContainer.setBackgroundResource(bgColor > 0 ? bgColor : R.color.activity_bg);
        // Top icons are added for 0 as well, using the default drawable, and skipped only for
        // negative ids. Bottom icons are added only for a positive id, so their default-drawable
        // branch is never taken.
        if (leftTopIcon >= 0) {
            RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpView.leftMargin = 0;
            lpView.topMargin = 0;
            lpView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView view = new ImageView(this);
            view.setImageResource(leftTopIcon > 0 ? leftTopIcon : R.drawable.left);
            baseContainer.addView(view, lpView);
        }
        if (leftBottomIcon > 0) {
            RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpView.leftMargin = 0;
            lpView.bottomMargin = 0;
            lpView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ImageView view = new ImageView(this);
            view.setImageResource(leftBottomIcon > 0 ? leftBottomIcon : R.drawable.left);
            baseContainer.addView(view, lpView);
        }
        if (rightTopIcon >= 0) {
            RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpView.rightMargin = 0;
            lpView.topMargin = 0;
            lpView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView view = new ImageView(this);
            view.setImageResource(rightTopIcon > 0 ? rightTopIcon : R.drawable.right);
            baseContainer.addView(view, lpView);
        }
        if (rightBottomIcon > 0) {
            RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpView.rightMargin = 0;
            lpView.bottomMargin = 0;
            lpView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ImageView view = new ImageView(this);
            view.setImageResource(rightBottomIcon > 0 ? rightBottomIcon : R.drawable.right);
            baseContainer.addView(view, lpView);
        }
    }

    /**
     * add places the fragment over any already in the container, while replaceFragment removes
     * them first.
     */
    protected void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().
                add(R.id.base_fragment_container, fragment).
                commit();

        currentFragment = fragment;
    }

    void navigate(Fragment fragment) {
        replaceFragment(fragment);
    }

    protected void showLoading(boolean show) {
        // Any dialog already showing is dismissed first, so at most one loading dialog is tracked,
        // and showLoading(false) only hides it.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (show) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    protected void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().
                replace(R.id.base_fragment_container, fragment).
                commit();

        currentFragment = fragment;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // No key action is checked here, so showAgreement runs for both the down and the up event
        // of the menu key while the payment screen is current.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && currentFragment instanceof PayQrCodeFragment) {
            ((PayQrCodeFragment) currentFragment).showAgreement();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof PayQrCodeFragment) {
                ((PayQrCodeFragment) currentFragment).showExitDialog();
                return true;
            } else if (currentFragment instanceof AccountFormFragment) {
                // Back from the account form returns to a fresh login screen instead of closing
                // the activity.
                replaceFragment(new LoginFragment(phoneNumber));
                return true;
            } else if (currentFragment instanceof LoginFragment) {
                // Back on the login screen reports a user cancel through the login callback, then
                // falls through to the default back handling.
                if (null != SessionHolder.INSTANCE.getLoginCallback()) {
                    SessionHolder.INSTANCE.getLoginCallback().onError(ResultCode.ERROR_USER_CANCELED, null);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);

        setupDecorations(SessionHolder.INSTANCE.getBackground(),
                        SessionHolder.INSTANCE.getLeftTopIcon(),
                        SessionHolder.INSTANCE.getLeftBottomIcon(),
                        SessionHolder.INSTANCE.getRightTopIcon(),
                        SessionHolder.INSTANCE.getRightBottomIcon());

        Intent thisIntent = getIntent();

        String type = thisIntent.getStringExtra("op");

        phoneNumber = thisIntent.getStringExtra("phone");
        // The op value is matched case-insensitively. Any other op adds no fragment and leaves
        // currentFragment null.
        if ("login".equalsIgnoreCase(type)) {
            currentFragment = new LoginFragment(phoneNumber);
            addFragment(currentFragment);
        } else if ("pay".equalsIgnoreCase(type)) {
            payInfo = (PayOrder) thisIntent.getSerializableExtra("data");
            currentFragment = new PayQrCodeFragment(payInfo);
            addFragment(currentFragment);
        }


        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
        // Polling is stopped only if the payment screen is the current fragment when the activity
        // is destroyed.
        if (currentFragment instanceof PayQrCodeFragment) {
            ((PayQrCodeFragment) currentFragment).stopPolling();
        }
        // SessionHolder is cleared on every destroy, including after a finish triggered by the
        // pay-completed broadcast.
        SessionHolder.INSTANCE.clear();
    }
}
