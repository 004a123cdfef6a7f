/*
 * Stores the launch extras in the settings, waits for a session, then fetches the home config on a
 * worker thread and builds one page and one tab view per entry. The session arrives through
 * onSessionReceived: its first call only records the entry, and its later calls load the home.
 * showTabs adds every page up front and hides all but the first. showPage then swaps the page on
 * show and which page's views may take the focus, with shownTab naming the page on show.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.home.PaymentFragment;
import com.mj.tv.appstore.activity.home.WmHomePage2Fragment;
import com.mj.tv.appstore.activity.home.WmHomePageFragment;
import com.mj.tv.appstore.activity.home.ZbktHomePageFragment;
import com.mj.tv.appstore.activity.home.ZwHomePageFragment;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.util.DeviceAuth;
import com.mj.tv.appstore.util.EnterAppAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's home. Device auth gets the session, the entry is recorded, then the home config
 * gives one tab per entry; focusing a tab shows its home page.
 */
public class MainActivity extends BaseActivity {

    private String packageName;
    private String sessionId;
    /**
     * False until the first onSessionReceived call, which sets it and starts the entry record
     * instead of loading the home.
     */
    private boolean entered;
    private LinearLayout tabBar;
    /**
     * Index into pages of the page on show; it starts at 0, matching the first page, which
     * showTabs leaves unhidden.
     */
    private int shownTab;
    private final List<Fragment> pages = new ArrayList<Fragment>();
    private List<Config> tabs;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showTabs((String) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);

        // These overwrite the apk type and channel that BaseActivity read from the settings before
        // this method stored them, so this launch's extras win.
        channelType = getIntent().getStringExtra("channelType");
        apkType = getIntent().getStringExtra("apkType");
        packageName = getIntent().getStringExtra("packageName");
        SharedPrefs.put(this, "channel_type", channelType);
        SharedPrefs.put(this, "apk_type", apkType);
        SharedPrefs.put(this, "isFree", getIntent().getBooleanExtra("isFree", false));
        SharedPrefs.put(this, "packageName", packageName);

        // Nothing else loads here; the home waits for onSessionReceived.
        new DeviceAuth(this).startAuth();
    }

    /** First the device's session, then the entry is recorded with it, then the home loads. */
    @Override
    public void onSessionReceived(String sessionId) {
        // Kept before the branch, so a later home request and the pages' JSESSIONID both use the
        // latest session.
        this.sessionId = sessionId;
        if (!entered) {
            entered = true;
            new EnterAppAuth(this).startAuth();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                handler.obtainMessage(0, HttpClient.getHomeConfig(apkType, channelType, MainActivity.this.sessionId)).sendToTarget();
            }
        }.start();
    }

    private void showTabs(String result) {
        // A null or empty reply stops here with a toast, and the tab bar is left as it was.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "加载数据失败。。。", Toast.LENGTH_LONG).show();
            return;
        }
        tabs = JSON.parseArray(result, Config.class);
        // Every page is added once, in tab order (the pay page finds itself by its position in
        // the fragment manager's list), and only the focused tab's page is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Bundle args = new Bundle();
            args.putInt("position", i);
            args.putSerializable("config", tabs.get(i));
            args.putString("apkType", apkType);
            args.putString("channelType", channelType);
            args.putString("packageName", packageName);
            args.putString("JSESSIONID", sessionId);
            Fragment page = newPage(tabs.get(i).getKind());
            page.setArguments(args);
            pages.add(page);
            transaction.add(R.id.main_page, page);
            if (i > 0) {
                transaction.hide(page);
            }
        }
        transaction.commitAllowingStateLoss();
        // Runs the transaction now, so each page's view exists before setFocusable reads it below.
        getSupportFragmentManager().executePendingTransactions();
        // Page 0 stays focusable. The others block focus to their views, so D-pad moves can't land
        // in a hidden page.
        for (int i = 1; i < pages.size(); i++) {
            setFocusable(i, false);
        }
        tabBar.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, tabBar, false);
            // Gives each position its own id, counted up from a fixed base.
            tab.setId(0x11111 + position);
            tab.setText(tabs.get(i).getTitle());
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Moving the focus onto a tab is what switches pages; no click is needed.
                    if (hasFocus) {
                        showPage(position);
                    }
                }
            });
            tabBar.addView(tab);
        }
        if (!tabs.isEmpty()) {
            // Focusing tab 0 calls showPage(0), which returns at once because shownTab is already
            // 0.
            tabBar.getChildAt(0).requestFocus();
        }
    }

    private void showPage(int position) {
        // Refocusing the tab already on show does nothing.
        if (position == shownTab) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(pages.get(shownTab)).show(pages.get(position)).commitAllowingStateLoss();
        // Focusability follows visibility: the old page's views are blocked and the new page's
        // views are freed.
        setFocusable(shownTab, false);
        setFocusable(position, true);
        shownTab = position;
    }

    /** A hidden page's views can't take the focus (a page has no views while the home closes). */
    private void setFocusable(int position, boolean focusable) {
        ViewGroup page = (ViewGroup) pages.get(position).getView();
        if (page != null) {
            page.setDescendantFocusability(focusable ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /** BACK on the home shows the exit screen. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
    }

    /** The home page that a tab's kind names. */
    private static Fragment newPage(String kind) {
        // A null or unknown kind falls through to WmHomePageFragment; for example, "zw" gives
        // ZwHomePageFragment and "abc" gives WmHomePageFragment.
        if ("pay".equals(kind)) {
            return new PaymentFragment();
        }
        if ("wm2".equals(kind)) {
            return new WmHomePage2Fragment();
        } else if ("zw".equals(kind)) {
            return new ZwHomePageFragment();
        } else if ("zbkt".equals(kind)) {
            return new ZbktHomePageFragment();
        }
        return new WmHomePageFragment();
    }
}
