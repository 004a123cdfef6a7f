/*
 * Loads the configuration entries for one home tab and lists them vertically through a
 * ConfigAdapter. initView reads the tab arguments and stops with a toast if no Config arrived;
 * otherwise it attaches the adapter over configList and calls fetchData with the Config's entity
 * id. fetchData queries HttpClient on a new thread and posts the raw reply as message 200 to
 * handler. handleMessage, on the fragment's creating thread, passes it to showConfigs, which
 * parses a JSON array into ConfigVO objects, refills configList and notifies the adapter.
 */
package com.mj.tv.appstore.activity.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.ConfigAdapter;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.view.CustomRecycleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WmHomePageFragment extends BaseFragment {


    private Config config;
    private Integer position;

    public CustomRecycleView recyclerView;
    /**
     * Handed to the adapter at creation; showConfigs clears and refills it in place.
     */
    private ArrayList<ConfigVO> configList = new ArrayList<ConfigVO>();
    private ConfigAdapter adapter;
    private String packageName;
    private String sessionId;
    private String apkType;
    private String channelType;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wm_home_page;
    }

    @Override
    protected void initView(View v) {

        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing.
            position = getArguments().getInt("position");
            config = (Config) getArguments().getSerializable("config");
            apkType =  getArguments().getString("apkType");
            channelType= getArguments().getString("channelType");
            packageName = getArguments().getString("packageName");
            sessionId = getArguments().getString("JSESSIONID");
        }

        // With no Config there is no entity id to request, so the recycler gets no adapter and no
        // fetch starts.
        if (config == null) {
            //数据被回收了，提示加载失败
            Toast.makeText(mActivity, "加载数据失败。。。", Toast.LENGTH_LONG).show();
            Log.i("TAG","result:加载数据失败。。。");
            return;
        }
        recyclerView = (CustomRecycleView) v.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ConfigAdapter(mActivity, configList, position);
        recyclerView.setAdapter(adapter);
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
                // Blocking network call on the worker thread; apkType comes from the field filled
                // in initView.
                String result = HttpClient.getConfigData(entityId, apkType, mActivity);
                handler.obtainMessage(200, result).sendToTarget();
            }
        }).start();

    }

    private void showConfigs(String result) {

        try {
            // A null, empty or unparsable reply keeps the previous entries, since clear runs only
            // after new JSONArray succeeds.
            if(!TextUtils.isEmpty(result)){
                JSONArray array = new JSONArray(result);
                configList.clear();

                Log.d("TAGConfigVO",result+"");
                for(int i=0;i<array.length();i++){
                    // Elements are mapped one by one; for a three-object array, configList ends
                    // with three ConfigVO entries in array order.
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
