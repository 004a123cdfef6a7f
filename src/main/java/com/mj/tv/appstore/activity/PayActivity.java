package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.home.PaymentFragment;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;

/**
 * The VIP page that a home item of kind "vip" opens: the pay page, for the apk type, channel and
 * session that the home stored.
 */
public class PayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Bundle args = new Bundle();
        args.putString("apkType", apkType);
        args.putString("channelType", channelType);
        // The package name the home stored; empty if the home never stored one.
        args.putString("packageName", (String) SharedPrefs.get(this, "packageName", ""));
        args.putString("JSESSIONID", jsessionId);
        Fragment page = new PaymentFragment();
        page.setArguments(args);
        // replace rather than add: on recreation the restored page is swapped out instead of a
        // second one stacking on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.pay_page, page).commit();
    }
}
