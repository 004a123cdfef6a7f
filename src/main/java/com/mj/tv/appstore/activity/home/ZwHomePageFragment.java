/*
 * Builds a home tab whose content is a column of image sections laid out in code from server
 * config. initView reads the tab arguments, aborts with a toast when no Config arrived, and
 * otherwise fetchData requests the entity's config on a worker thread and posts it to handler as
 * message 200. showConfigs parses the JSON array and calls addSection once per ConfigVO; each call
 * creates a RelativeLayout of focusable ImageViews in one of two arrangements, chosen by the
 * number before "X" in the section's kind. Each image gets a FocusChangeListener for its focus
 * highlight and an ItemClickListener that opens an activity according to the item's kind.
 */
package com.mj.tv.appstore.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.activity.PayActivity;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ZwHomePageFragment extends BaseFragment {

    private Config config;
    /**
     * Tab index; 0x11111 + position is the up-focus target for the first image of a style-1
     * section and for every top-row image of a style-2 section.
     */
    private Integer position;
    private LinearLayout mainLayout;
    /**
     * Number of sections in the last parsed reply.
     */
    private Integer itemCount = 0;
    private String packageName;
    private String sessionId;
    private String apkType;
    private String channelType;

    /**
     * Replaced on every addSection call, so after a reply it holds only the last section's images.
     */
    private ImageView[] imageViews;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zw_home_page;
    }

    @Override
    protected void initView(View v) {


        if (getArguments() != null) {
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

        // Must be found before fetchData, because showConfigs clears and fills this layout.
        mainLayout = (LinearLayout) findViewById(R.id.fragment_zw_home_page_mainlayout);

        fetchData(config.getEntityId());

    }

    /**
     * Created with the fragment, so showConfigs runs on that thread's looper and can build views.
     * A reply that comes after the page has left its activity is dropped.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 200 && isAdded()){
                final String result = (String) msg.obj;
                showConfigs(result);
            }
        }
    };

    private void fetchData(final String entityId) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Blocking network call made off the UI thread; the reply reaches the views only
                // through handler.
                String result = HttpClient.getConfigData(entityId, apkType, mActivity);
                handler.obtainMessage(200, result).sendToTarget();
            }
        }).start();

    }

    private void showConfigs(String result) {

        try {
            if(!TextUtils.isEmpty(result)){
                // Parsing runs before removeAllViews, so a malformed reply keeps the sections
                // already on screen.
                JSONArray array = new JSONArray(result);
                itemCount = array.length();
                // Old sections are removed so a repeated fetch replaces them rather than
                // appending.
                mainLayout.removeAllViews();

                for(int i=0;i<itemCount;i++){
                    ConfigVO configVO = (ConfigVO) JsonParser.fromJson(array.getString(i), ConfigVO.class);
                    // Sections are appended to mainLayout in array order, one per ConfigVO.
                    addSection(configVO.getKind(), configVO.getLists(), i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one section from list and appends it to mainLayout, creating one image per list
     * entry. list must be non-null, and the text of layoutstyle before the first "X" must be an
     * integer; otherwise parseInt throws NumberFormatException, which showConfigs does not catch.
     */
    public void addSection(String layoutstyle, List<Config> list, Integer index){

        //先建立外层ralativelayout
        RelativeLayout outlayout = new RelativeLayout(mActivity);
        // Holds either the large first image plus rowlayout (style 1) or every image directly
        // (style 2).
        RelativeLayout.LayoutParams outlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        outlayout.setLayoutParams(outlayoutParams);

        //第二层建立 RelativeLayout，放置样式1中除第一张外的图片
        RelativeLayout rowlayout = new RelativeLayout(mActivity);
        // Fixed-size panel for style 1 only; it joins outlayout when the last image is placed, so
        // a one-image style-1 section has no panel.
        RelativeLayout.LayoutParams rowlayoutParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.w_270), (int) getResources().getDimension(R.dimen.h_395));
        rowlayout.setBackgroundResource(R.drawable.home_page_fragment_lv_bg);
        rowlayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.w_10);
        rowlayout.setLayoutParams(rowlayoutParams);


        //建立imageview数组
        Integer imageCount = list.size();
        imageViews = new ImageView[imageCount];
        // Example: "1X3" gives 1 and selects style 1; "2X4" gives 2, and like any value other than
        // 1 it selects style 2. If there is no "X", the whole string is parsed.
        Integer styleCount = Integer.parseInt(layoutstyle.split("X")[0]);

        //按 kind 中 X 前的数字区分布局样式：1 为第一种样式，其他为第二种样式
        for(int i=0; i<imageCount; i++){

            imageViews[i] = new ImageView(mActivity);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i].setPadding((int) getResources().getDimension(R.dimen.w_10), (int) getResources().getDimension(R.dimen.h_10), (int) getResources().getDimension(R.dimen.w_10), (int) getResources().getDimension(R.dimen.h_10));
            imageViews[i].setFocusable(true);
            imageViews[i].setClickable(true);
            imageViews[i].setFocusableInTouchMode(false);
            if(styleCount == 1){                                                                //布局样式1

                //设置imageView id
                imageViews[i].setId(0x111111+i);

                // IDs are base + index so later images can reference earlier ones in
                // RelativeLayout rules. Image 0 also sends up-focus to the tab's ID and anchors
                // the panel below it.
                if(i == 0){

                    //第一个
                    imageViews[i].setNextFocusUpId(0x11111 + position);

                    //设置imageview宽高
                    Integer width = (int) getResources().getDimension(R.dimen.w_290);
                    Integer height = (int) getResources().getDimension(R.dimen.h_180);
                    // Has no position rule, so it sits at the top-left of outlayout.
                    RelativeLayout.LayoutParams imageviewParams = new RelativeLayout.LayoutParams(width, height);
                    Glide.with(mActivity).load(list.get(i).getPicture()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageViews[i]);

                    imageViews[i].setOnFocusChangeListener(new FocusChangeListener("", false));

                    imageViews[i].setOnClickListener(new ItemClickListener(list.get(i).getKind(), list.get(i).getEntityId(), list.get(i).getLinkrule(), list.get(i).getEntity_grade(), list.get(i).getIs_free()));

                    outlayout.addView(imageViews[i],imageviewParams);

                }else{

                    //其他的
                    imageViews[i].setPadding(0,0,0,0);
                    // Panel images drop the padding set above. The BELOW rule is re-added for each
                    // of them, always pointing at image 0, which keeps the panel under the large
                    // image.
                    rowlayoutParams.addRule(RelativeLayout.BELOW, imageViews[0].getId());

                    //设置imageview宽高以及外间距
                    Integer width = (int) getResources().getDimension(R.dimen.w_270);
                    Integer height = (int) getResources().getDimension(R.dimen.h_120);
                    RelativeLayout.LayoutParams imageviewParams = new RelativeLayout.LayoutParams(width, height);
                    // Image 1 is held off the panel top by a margin; each later image stacks under
                    // its predecessor, so image 3 goes below image 2.
                    if(i>1){
                        imageviewParams.addRule(RelativeLayout.BELOW, imageViews[i-1].getId());
                    }else{
                        imageviewParams.topMargin = (int) getResources().getDimension(R.dimen.h_35);
                    }
                    Glide.with(mActivity).load(list.get(i).getPicture()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).fitCenter().into(imageViews[i]);


                    // Only the last panel image gets the rounded focus drawable.
                    boolean islast = i == imageCount - 1;
                    imageViews[i].setOnFocusChangeListener(new FocusChangeListener("vip", islast));

                    imageViews[i].setOnClickListener(new ItemClickListener(list.get(i).getKind(), list.get(i).getEntityId(), list.get(i).getLinkrule(), list.get(i).getEntity_grade(), list.get(i).getIs_free()));

                    rowlayout.addView(imageViews[i], imageviewParams);

                    if(i == imageCount-1){
                        // The panel is added once, after its final image is in place.
                        outlayout.addView(rowlayout);
                    }
                }

            }else{                                                                              //布局样式2

                //设置imageview宽高
                Integer width = (int) getResources().getDimension(R.dimen.w_230);
                Integer height = (int) getResources().getDimension(R.dimen.h_290);
                RelativeLayout.LayoutParams imageviewparams = new RelativeLayout.LayoutParams(width, height);

                // Style 2 is a two-row grid filled column by column. Even indexes form the top
                // row, odd indexes the bottom, and each image goes right of the one two places
                // back; image 3, for example, sits below image 2 and right of image 1.
                if(i%2 == 0){                                                                   //偶数项

                    //如果是偶数项设置向上移动的焦点
                    imageViews[i].setNextFocusUpId(0x11111 + position);
                    if(i > 1){
                        imageviewparams.addRule(RelativeLayout.RIGHT_OF, imageViews[i-2].getId());
                    }

                }else{                                                                          //奇数项

                    imageviewparams.topMargin = (int) getResources().getDimension(R.dimen.h_5);
                    // Image 1 has no RIGHT_OF rule, so it starts the bottom row at the left edge.
                    imageviewparams.addRule(RelativeLayout.BELOW, imageViews[i-1].getId());
                    if(i > 1)
                        imageviewparams.addRule(RelativeLayout.RIGHT_OF, imageViews[i-2].getId());
                }

                //设置imageView Layout
                imageViews[i].setLayoutParams(imageviewparams);

                //设置imageView id
                imageViews[i].setId(0x333333+i);

                //设置焦点
                if(i != imageCount)
                    imageViews[i].setNextFocusRightId(0x333333+i+2);
                // Left and right focus move two places, to the neighbour in the same row: image 2
                // goes right to 4 and left to 0. Because earlier images already have their IDs,
                // the rules above resolve.
                imageViews[i].setNextFocusLeftId(0x333333+i-2);

                Glide.with(mActivity).load(list.get(i).getPicture()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageViews[i]);
                // Clears any background so only the focus listener's drawable appears on style-2
                // images.
                imageViews[i].setBackgroundResource(0);
                imageViews[i].setOnFocusChangeListener(new FocusChangeListener("", false));
                imageViews[i].setOnClickListener(new ItemClickListener(list.get(i).getKind(), list.get(i).getEntityId(), list.get(i).getLinkrule(), list.get(i).getEntity_grade(), list.get(i).getIs_free()));
                // No params are passed here, so the view keeps the layout params set on it above.
                outlayout.addView(imageViews[i]);

            }
        }
        //显示
        mainLayout.addView(outlayout);

    }


    /**
     * Highlights a focused image by swapping its background and shifting its padding, then undoes
     * both when focus leaves. For "vip" the padding grows by 6 on focus and shrinks by 6 on blur;
     * for other types it shrinks by 5 and then grows by 5, so a padding of 10 becomes 5 while
     * focused and 10 again afterwards.
     */
    class FocusChangeListener implements View.OnFocusChangeListener{

        private String type;
        private boolean isLast;

        public FocusChangeListener(String type, boolean islast){
            this.type = type;
            this.isLast = islast;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Padding is read fresh on each call, so the changes are relative and cancel out only
            // when focus gain and loss alternate.
            int padleft = v.getPaddingLeft();
            int padtop = v.getPaddingTop();
            int padright = v.getPaddingRight();
            int padbottom = v.getPaddingBottom();

            if(hasFocus){

                if(TextUtils.equals("vip", type)) {
                    if(isLast) {
                        v.setBackgroundResource(R.drawable.app_focus_straight_circle_white);
                    }else{
                        v.setBackgroundResource(R.drawable.app_focus_straight_white);
                    }
                    v.setPadding(padleft+6, padtop+6, padright+6, padbottom+6);
                }else {
                    v.setBackgroundResource(R.drawable.app_focus_circle_white);
                    v.setPadding(padleft-5, padtop-5, padright-5, padbottom-5);
                }

            }else{

                if(TextUtils.equals("vip", type))
                    v.setPadding(padleft-6, padtop-6, padright-6, padbottom-6);
                else
                    v.setPadding(padleft+5, padtop+5, padright+5, padbottom+5);

                v.setBackgroundResource(0);
            }
        }
    }

    /**
     * Holds one item's fields, captured when its image was built, and routes a click by kind:
     * "videoid" opens AuthPageActivity, "vip" opens PayActivity, and any other kind opens
     * LayerPageActivity.
     */
    class ItemClickListener implements View.OnClickListener{

        private String kind;
        private String entityId;
        private String linkrule;
        private String entityGrade;
        /**
         * The default 1 is always replaced by the constructor argument.
         */
        private Integer is_free = 1;

        public ItemClickListener(String kind, String entityid, String linkrule, String grade, Integer is_free){
            this.kind = kind;
            this.entityId = entityid;
            this.linkrule = linkrule;
            this.entityGrade = grade;
            this.is_free = is_free;
        }

        @Override
        public void onClick(View v) {

            // kind must be non-null, since equals is called on it.
            if(kind.equals("videoid")){
                Intent intent = new Intent(getContext(),AuthPageActivity.class);

                intent.putExtra("videoid",entityId);
                intent.putExtra("gradeid",entityGrade);
                // IS_FREE is true only when is_free equals 0; is_free must be non-null because the
                // comparison unboxes it.
                intent.putExtra("IS_FREE",is_free == 0);
                intent.putExtra("packageName",packageName);
                // Every video opened from this page carries the same fixed order source.
                intent.putExtra("orderFrom", "ztConfigPage");
                getContext().startActivity(intent);
            }else if(kind.equals("vip")) {
                startActivity(new Intent(getActivity(), PayActivity.class));
            }else{
                Intent intent = new Intent(mActivity, LayerPageActivity.class);             //转入分层页
                intent.putExtra("packageName", packageName);
                intent.putExtra("ztid",entityId);
                // The item's linkrule travels as otherApkType, and entityId is sent as ztid.
                intent.putExtra("otherApkType", linkrule);
                startActivity(intent);
            }
        }
    }


}
