package com.mj.payment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mj.tv.appstore.activity.home.PaymentFragment;

/**
 * The pay page (PaymentFragment) as a screen of its own, with the intent's apkType, channelType,
 * packageName and JSESSIONID. Back closes it through the page, which answers REQUEST_PAY with
 * "back"; a phone pay that PaymentFlow's polling finds paid is handed in by setPayResult.
 */
public class PaymentPageActivity extends FragmentActivity {

    /**
     * This is static so PaymentFlow can hand in a result without holding the screen.
     */
    private static int payResult;
    private PaymentFragment page;

    public static void setPayResult(int result) {
        payResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It is reset on each creation so an earlier screen's result does not carry over.
        payResult = 0;
        page = new PaymentFragment();
        // The page always gets arguments; it gets an empty Bundle when the intent has none.
        page.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
    }

    @Override
    public void onBackPressed() {
        // Only a paid result is handed in. Otherwise the page keeps its own payResult.
        if (payResult == RESULT_OK) {
            page.payResult = payResult;
        }
        page.onBackPressed();
    }
}
