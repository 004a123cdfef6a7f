/*
 * Shows one topic's courses in a four-column grid, with a cover panel shown for the first row.
 * When the stored day count is not above zero, it also shows a horizontal row of purchase buttons.
 * initViews reads the arguments, wires the focus order and the grid listeners, and starts loading
 * the first course page; each page load also fetches the topic detail again, while the price list
 * is fetched once. Worker threads post raw JSON to handler, which handles the topic detail (200),
 * each course page (201, chaining to the next page while more remain) and the price list (202).
 * Clicking a course opens AuthPageActivity with the whole gathered course list, and clicking a
 * price button starts a PaymentFlow order.
 */
package com.mj.tv.appstore.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.flow.JsonParser;
import com.mj.payment.flow.PaymentFlow;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.adapter.CoursePageAdapter;
import com.mj.tv.appstore.adapter.TopicsProductAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TopicDetailFragment extends BaseFragment {
    /**
     * Its adapter is built again from course after each parsed page.
     */
    private GridView courseGrid;
    private CoursePageAdapter courseAdapter;
    private TopicsProductAdapter priceAdapter;
    private View rootView;
    private Course course;
    /**
     * Read by the grid's selection listener; it is null until the first topic detail reply parses.
     */
    private TopicsRes topics;
    /**
     * One button for each shown price, built again on each price reply.
     */
    private ImageButton[] priceButtons;
    private LinearLayout productLayout;
    private HorizontalScrollView productScroll;
    private Ztgroup ztgroup;
    private int position;
    private String gradeId;
    private String authority;
    /**
     * Passed as the filter argument of every course list request.
     */
    private String noFilter = "-1";
    private String apkType;
    private String channelType;

    // 封面
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private TextView coverTitle;
    private TextView coverSpeaker;
    private TextView coverSpeakerTitle;
    private TextView coverClassHour;
    private TextView coverNote;
    private View coverDivider;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_page_01;
    }

    @Override
    protected void initViews(View convertView) {

        if(getArguments()!=null) {
            position = getArguments().getInt("position");
            gradeId = getArguments().getString("gradeId");
            ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
            authority = getArguments().getString("authority");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
        }
        rootView = convertView;


        coverLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_course_datails_cover);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_fragment_course_datails_cover);
        coverTitle = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_title);
        coverSpeaker = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_speaker);
        coverSpeakerTitle = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_speaker_title);
        coverClassHour = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_class_hour);
        coverNote = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_note);
        // Shown and hidden together with coverLayout.
        coverDivider = rootView.findViewById(R.id.fragment_course_datails_view);


        productScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv_fragment_course_datails_cover_product);
        // Pressing up from the product row goes to the view with id position + 2184, the same
        // target used by the price buttons and, when prices are hidden, by the grid.
        productScroll.setNextFocusUpId(position + 2184);
        productLayout = (LinearLayout) rootView.findViewById(R.id.hsv_fragment_course_datails_cover_product_llayout);

        courseGrid = (GridView) rootView.findViewById(R.id.fragment_course_datails_gv_v2);

        // A stored days value above 0 hides the purchase row and sends up-focus from the grid
        // straight to that target; otherwise prices are loaded and pressing up in the grid goes to
        // the product row. The value must be stored as an Integer for this cast.
        if ((Integer) SharedPrefs.get(mActivity, "days", 0) > 0) {
            productScroll.setVisibility(View.GONE);
            courseGrid.setNextFocusUpId(position + 2184);
        } else {
            loadPrices();
            courseGrid.setNextFocusUpId(R.id.hsv_fragment_course_datails_cover_product);
        }

        courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                view.requestFocus();
                // The position is used as an index into course's full list, which holds every page
                // loaded so far.
                CourseResultRes course = TopicDetailFragment.this.course.getResultRes().get(position);

                Intent intent = new Intent(getContext(), AuthPageActivity.class);
                // A getIsFree value of 0 counts as free, so IS_FREE is true for 0 and false for
                // any other value.
                boolean isFree = course.getIsFree() == 0;
                intent.putExtra("videoid", course.getSourceid());
                intent.putExtra("gradeid", gradeId);
                intent.putExtra("ztid", ztgroup.getZhztinfoid());

                intent.putExtra("IS_FREE", isFree);
                intent.putExtra("orderFrom", "topicsPage");
                // The whole course object, with all pages loaded so far, goes with the intent, not
                // just the clicked item.
                intent.putExtra("course", TopicDetailFragment.this.course);
                getContext().startActivity(intent);
            }

        });

        courseGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                // With four columns, positions 0 to 3 form the first row, and the cover shows only
                // there and only after a topic with if_cover 1 has arrived. Example: selecting
                // position 5 hides the cover and its divider.
                if (topics != null && topics.getIf_cover() == 1 && position <= 3) {
                    coverLayout.setVisibility(View.VISIBLE);
                    coverDivider.setVisibility(View.VISIBLE);
                } else {
                    coverLayout.setVisibility(View.GONE);
                    coverDivider.setVisibility(View.GONE);
                }

                courseAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}

        });

        // 第一次加载第一页courses
        course = null;
        loadCourses("1", 201);

    }

    public void loadTopics(final String ztId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = HttpClient.getTopicDetail(ztId, apkType, channelType, authority);
                handler.obtainMessage(200, result).sendToTarget();
            }

        }).start();
    }

    /**
     * Called once from initViews, only when the purchase row is shown; the reply is posted as
     * message 202.
     */
    private void loadPrices() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String priceResult = HttpClient.getSetPrices(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(202, priceResult));
            }

        }).start();
    }

    /**
     * Clears productLayout before building, so the row is empty unless buttons are added again.
     * Any exception, such as one from a null result list, is printed and stops the build.
     */
    private void showPrices(String prices) {
        if (!TextUtils.isEmpty(prices)) {
            try {
                SetPriceRes priceObj = (SetPriceRes) JsonParser.fromJson(prices, SetPriceRes.class);
                List<SetPriceApk> showList = new ArrayList<SetPriceApk>();
                productLayout.removeAllViews();
                for (SetPriceApk price : priceObj.getResult()) {

                    // Applies only to channels whose name contains XiaoMi but not PHONE. Because
                    // days > 31 must already hold, the test reduces to days > 365 or a deadline of
                    // "365". Example: with days 100 only the 365-day offer is dropped, with days
                    // 400 every offer is dropped, and with days of 31 or less all are kept.
                    if (channelType.contains("XiaoMi") && !channelType.contains("PHONE")) {
                        Integer days = (Integer) SharedPrefs.get(getContext(), "days", 0);
                        if (days > 31 && (31 >= days || days > 365 || TextUtils.equals("365", price.getDeadline()))) {
                            continue;
                        }
                    }

                    String pictureUrl = price.getV2_setprice_apk_big_prcture();

                    // Builds the cover picture URL by putting _cover before the extension.
                    // Example: for pic.png, index points at the last dot, extension is png, and
                    // the result is pic_cover.png.
                    int index = pictureUrl.lastIndexOf(".");
                    String extension = pictureUrl.substring(index + 1, pictureUrl.length());
                    String newPictureUrl = pictureUrl.replace("." + extension, "") + "_cover." + extension;

                    // Stored on the price so that renderPriceButtons loads this picture.
                    price.setV3_setprice_apk_course_picture(newPictureUrl);
                    showList.add(price);
                }
                renderPriceButtons(showList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void renderPriceButtons(final List<SetPriceApk> list) {
        // Nothing is added for an empty list, and showPrices has already cleared the row.
        if (list == null || list.size() == 0) {
            return;
        }
        priceButtons = new ImageButton[list.size()];
        for (int i = 0; i < list.size(); i++) {
            priceButtons[i] = new ImageButton(getActivity());
            priceButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_270),
                    (int) getResources().getDimension(R.dimen.h_100));
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.w_10), 0);
            priceButtons[i].setLayoutParams(params);
            // Each id is a fixed base plus the index, so every button gets a different id.
            priceButtons[i].setId(1193046 + i);
            priceButtons[i].setFocusable(true);
            priceButtons[i].setClickable(true);
            // In touch mode a tap clicks the button without moving focus to it, while key
            // navigation can still focus it.
            priceButtons[i].setFocusableInTouchMode(false);
            priceButtons[i].setNextFocusUpId(position + 2184);
            Glide.with(getActivity()).load(list.get(i).getV3_setprice_apk_course_picture())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(priceButtons[i]);
            priceButtons[i].setBackgroundResource(0);
            priceButtons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The padding is saved and restored because setBackgroundResource can replace
                    // it with the drawable's own padding.
                    int paddingleft = v.getPaddingLeft();
                    int paddingtop = v.getPaddingTop();
                    int paddingRight = v.getPaddingRight();
                    int paddingBottom = v.getPaddingBottom();
                    if (hasFocus) {
                        if (courseAdapter != null) {
                            // Focusing a price button clears the grid's highlighted item.
                            courseAdapter.setSelectedPosition(-1);
                        }
                        v.setBackgroundResource(R.drawable.item_highlight_11);
                    } else {
                        v.setBackgroundResource(0);
                    }
                    v.setPadding(paddingleft, paddingtop, paddingRight, paddingBottom);
                }
            });

            // A final copy of the index, for use in the click listener.
            final int index = i;
            priceButtons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Orders the clicked price by its id; the package name comes from the stored
                    // prefs and is empty if it was never set.
                    PaymentFlow paymentFlow = new PaymentFlow(mActivity, null, null, list.get(index).getId(), apkType, channelType,
                            (String) SharedPrefs.get(getActivity(), "packageName", ""), authority);
                    paymentFlow.insertOrder();
                }
            });

            productLayout.addView(priceButtons[i]);
        }
    }

    /**
     * Only 201 is passed as MSG_WHAT. Each call also starts a topic detail request, so the cover
     * data is fetched again for every page.
     */
    private void loadCourses(final String page, final int MSG_WHAT) {
        loadTopics(ztgroup.getZhztinfoid());

        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = HttpClient.getCourseList(ztgroup.getZhztinfoid(), page, noFilter, authority);
                handler.obtainMessage(MSG_WHAT, result).sendToTarget();
            }

        }).start();
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so every reply from the worker
     * threads updates the views on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case 200:
                    if (!TextUtils.isEmpty(result)) {
                        topics = (TopicsRes) JsonParser.fromJson(result, TopicsRes.class);
                        if (topics != null && topics.getIf_cover() == 1) {
                            coverLayout.setVisibility(View.VISIBLE);
                            coverDivider.setVisibility(View.VISIBLE);
                            // The image loads only while the fragment is attached; the texts are
                            // set either way.
                            if (isAdded()) loadImage(coverImage, topics.getPic_cover());
                            coverTitle.setText(topics.getTitle());
                            coverSpeaker.setText("主讲：" + topics.getSpeaker());
                            coverSpeakerTitle.setText("职称：" + topics.getSpeaker_title());
                            coverClassHour.setText("课时：" + topics.getClass_hour());
                            coverNote.setText("简介：" + topics.getNote());
                        }
                    }
                    break;
                case 201:
                    // Kept so the next steps can tell whether parseCourses replaced course.
                    Course shown = course;
                    parseCourses(result);
                    // Each page that reports hasNext requests the following page, so all pages are
                    // fetched one after another. For 3 pages that means 3 course requests and 3
                    // topic requests. A page that fails to load leaves course as it was and ends
                    // the loading.
                    if (course != shown && course != null && course.isHasNext()) {
                        // 自动加载下一页数据
                        loadCourses("" + course.getNextPage(), 201);
                    }
                    break;
                case 202:
                    showPrices(result);
                    break;
                default:
                    break;
            }
        }

        // Adds the page just parsed to the courses shown and rebuilds the adapter from them. A
        // kind is attached only when the item's "coursekind" object has "kindname". A
        // JSONException is printed and leaves the grid as it was.
        private void parseCourses(String courses) {
            if (!TextUtils.isEmpty(courses)) {
                try {
                    JSONObject jsonObject = new JSONObject(courses);
                    // Later pages append to the list that course already holds, so the grid keeps
                    // the earlier pages.
                    List<CourseResultRes> results = course == null ? new ArrayList<CourseResultRes>() : course.getResultRes();
                    Course page = (Course) JsonParser.fromJson(courses, Course.class);
                    if (jsonObject.has("result")) {
                        JSONArray resultArray = new JSONArray(jsonObject.getString("result"));
                        for (int i = 0; i < resultArray.length(); i++) {
                            CourseResultRes result = (CourseResultRes) JsonParser.fromJson(resultArray.get(i).toString(), CourseResultRes.class);
                            JSONObject coursekindObject = resultArray.optJSONObject(i).optJSONObject("coursekind");
                            if (coursekindObject != null && coursekindObject.has("kindname")) {
                                Coursekind coursekind = (Coursekind) JsonParser.fromJson(coursekindObject.toString(), Coursekind.class);
                                result.setCoursekind(coursekind);
                            }
                            results.add(result);
                        }
                        // The new page's paging fields replace the old ones, while the gathered
                        // list carries over.
                        course = page;
                        course.setResultRes(results);
                        courseAdapter = new CoursePageAdapter(getContext(), TopicDetailFragment.this.course);
                        // Set again on every page because the grid gets a new adapter each time.
                        courseGrid.setNumColumns(4);
                        courseGrid.setAdapter(courseAdapter);

                        // No item starts highlighted after a rebuild.
                        courseAdapter.setSelectedPosition(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Uses reflection to call GridView's setSelectionInt with -1 on the given view, invoking each
     * declared method of that name. Any failure, such as a view that is not a GridView or a method
     * that is not found, is printed and ignored.
     */
    public void resetGridSelection(final View view) {
        try {
            Class<?> gridClass = Class.forName("android.widget.GridView");
            Method[] methods = gridClass.getDeclaredMethods();
            for (Method method : methods) {
                if ("setSelectionInt".equals(method.getName())) {
                    method.setAccessible(true);
                    method.invoke(view, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void release() {}
}
