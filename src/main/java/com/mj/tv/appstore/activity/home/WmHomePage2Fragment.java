/*
 * Lists the config entries of one home tab in a vertical RecyclerView. initView reads the tab
 * arguments, attaches a LinearLayoutManager and a ConfigGridAdapter built over configList, then
 * calls fetchData with the Config's entity id. fetchData queries HttpClient on a new thread and
 * posts the raw reply as message 200 to handler. handleMessage runs showConfigs on the fragment's
 * creating thread, which parses a JSON array into ConfigVO objects, refills configList and
 * notifies the adapter.
 */
package com.mj.tv.appstore.activity.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.ConfigGridAdapter;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.view.CustomRecycleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WmHomePage2Fragment extends BaseFragment {


    private Config config;
    private Integer position;

    public CustomRecycleView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Passed to the adapter at creation; showConfigs empties and refills this same list rather
     * than assigning a new one.
     */
    private ArrayList<ConfigVO> configList = new ArrayList<ConfigVO>();
    public ConfigGridAdapter adapter;
    private String packageName;
    private String sessionId;
    private String apkType;
    private String channelType;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wm_home_page_2;
    }

    @Override
    protected void initView(View v) {

        if (getArguments() != null) {
            // Bundle.getInt yields 0 when "position" is absent; the value is handed to the adapter
            // below.
            position = getArguments().getInt("position");
            config = (Config) getArguments().getSerializable("config");
            apkType =  getArguments().getString("apkType");
            channelType= getArguments().getString("channelType");
            packageName = getArguments().getString("packageName");
            sessionId = getArguments().getString("JSESSIONID");
        }
        recyclerView = (CustomRecycleView) v.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConfigGridAdapter(mActivity, configList, position);
        recyclerView.setAdapter(adapter);
        // Starts only after the adapter is attached, so the reply always has an adapter to notify.
        fetchData(config.getEntityId());

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 200){
                final String result = (String) msg.obj;
                showConfigs(result);
            }
        }
    };

    private void fetchData(final String entityId) {

        //联网获取数据，结果交给 handler 处理
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = HttpClient.getConfigData(entityId, apkType, mActivity);
                // The code 200 is the one handleMessage checks, and obj carries the raw reply; the
                // list is only changed later on the handler's thread.
                handler.obtainMessage(200, result).sendToTarget();
            }
        }).start();

    }

    private void showConfigs(String result) {

        try {
            // A null or empty reply leaves the current list untouched, and so does one that is not
            // a JSON array, because the parse throws before clear runs.
            if(!TextUtils.isEmpty(result)){
                JSONArray array = new JSONArray(result);
                configList.clear();
                Log.d("TAGRESULT",result+"");
                for(int i=0;i<array.length();i++){
                    // Each element's JSON text is mapped to a ConfigVO, so a reply of three
                    // objects leaves three entries in array order.
                    ConfigVO configVO = (ConfigVO) JsonParser.fromJson(array.getString(i), ConfigVO.class);
                    configList.add(configVO);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
