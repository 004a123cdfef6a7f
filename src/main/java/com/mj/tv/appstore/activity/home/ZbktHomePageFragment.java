/*
 * Prepares a home tab page from its arguments. initView reads the tab position, the Config and
 * several strings, shows a load-failure toast and returns when no Config was passed, and otherwise
 * only looks up the recycler in the inflated layout. No adapter is attached and nothing is
 * fetched, so the list stays empty.
 */
package com.mj.tv.appstore.activity.home;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Config;

public class ZbktHomePageFragment extends BaseFragment {

    private Config config;
    private Integer position;


    private RecyclerView recyclerView;
    private String packageName;
    private String sessionId;
    private String apkType;
    private String channelType;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zbkt_home_page;
    }

    @Override
    protected void initView(View v) {

        if (getArguments() != null) {
            // Bundle.getInt gives 0 when "position" is missing.
            position = getArguments().getInt("position");
            config = (Config) getArguments().getSerializable("config");
            apkType =  getArguments().getString("apkType");
            channelType= getArguments().getString("channelType");
            packageName = getArguments().getString("packageName");
            sessionId = getArguments().getString("JSESSIONID");
        }

        if (config == null) {
            //数据被回收了，提示加载失败
            Toast.makeText(mActivity, "加载数据失败。。。", Toast.LENGTH_LONG).show();
            Log.i("TAG","result:加载数据失败。。。");
            return;
        }
        // Reached only when a Config was supplied; the view is stored but not configured further.
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler);

    }


}
