/*
 * Shows one topic's courses on a TV screen as a three-column grid, with full-width category header
 * rows and an optional cover panel for the topic. initViews reads the topic group and request
 * parameters from the arguments and starts loading the first page, and each page load also fetches
 * the topic detail again. Worker threads post raw JSON strings to handler, which does all the view
 * work: message 200 fills the cover, and message 201 appends a page and, while the server reports
 * more pages, requests the next one. The fields course and kindCount carry the gathered list from
 * one page to the next. Focus events from CourseAdapter become list scrolling or are passed to the
 * hosting activity.
 */
package com.mj.tv.appstore.activity.home;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TwoPageActivtiy;
import com.mj.tv.appstore.adapter.CourseAdapter;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;
import com.mj.tv.appstore.view.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TopicCourseFragment extends BaseFragment implements CourseAdapter.FocusListener,CourseAdapter.FirstRowListener {
    /**
     * Gets a new adapter and a new layout manager after every parsed page, so both are rebuilt for
     * each page.
     */
    public RecyclerView courseList;
    public CourseAdapter courseListAdapter;
    /**
     * Holds the latest parsed page, with its result list replaced by every item and header row
     * gathered so far; it is null until the first page parses.
     */
    private Course course;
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
    /**
     * Number of header rows in course's list, counted again on each page and passed to the
     * adapter.
     */
    public int kindCount = 0;
    /**
     * Null until the first page parses; onItemFocused scrolls through it, so it needs a parsed
     * page first.
     */
    private CenterLayoutManager layoutManager;

    // 封面
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private TextView coverTitle;
    private TextView coverSpeaker;
    private TextView coverSpeakerTitle;
    private TextView coverClassHour;
    private TextView coverNote;
    /**
     * The last topic detail parsed from message 200; it is parsed again on every page load.
     */
    private TopicsRes topics;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_page;
    }

    @Override
    protected void initViews(View convertView) {

        // These values feed every later request: ztgroup's id selects the topic, and authority,
        // apkType and channelType go to the server calls.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            gradeId = getArguments().getString("gradeId");
            ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
            authority = getArguments().getString("authority");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
        }

        coverLayout = convertView.findViewById(R.id.ll_fragment_course_datails_cover);
        coverImage = convertView.findViewById(R.id.iv_fragment_course_datails_cover);
        coverTitle = convertView.findViewById(R.id.tv_fragment_course_datails_cover_title);
        coverSpeaker = convertView.findViewById(R.id.tv_fragment_course_datails_cover_speaker);
        coverSpeakerTitle = convertView.findViewById(R.id.tv_fragment_course_datails_cover_speaker_title);
        coverClassHour = convertView.findViewById(R.id.tv_fragment_course_datails_cover_class_hour);
        coverNote = convertView.findViewById(R.id.tv_fragment_course_datails_cover_note);

        courseList = convertView.findViewById(R.id.recycler);

        // 第一次加载第一页courses
        course = null;
        // 201 tags the reply so that handler sends it to parseCourses.
        loadCourses("1", 201);
    }

    /**
     * Runs the request off the calling thread and posts the JSON string as message 200; handler
     * ignores an empty reply.
     */
    public void loadTopics(final String ztId) {
        new Thread(() -> {
            String result = HttpClient.getTopicDetail(ztId, apkType, channelType, authority);
            handler.obtainMessage(200, result).sendToTarget();
        }).start();
    }

    /**
     * MSG_WHAT is the code handler switches on, and only 201 is passed. Each call also starts a
     * topic detail request, so the cover is fetched once per page.
     */
    private void loadCourses(final String page, final int MSG_WHAT) {
        loadTopics(ztgroup.getZhztinfoid());

        new Thread(() -> {
            String result = HttpClient.getCourseList(ztgroup.getZhztinfoid(), page, noFilter, authority);
            handler.obtainMessage(MSG_WHAT, result).sendToTarget();
        }).start();
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so the view updates from both
     * requests run on that thread, in the order the replies arrive.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case 200:
                    if (!TextUtils.isEmpty(result)) {
                        topics = (TopicsRes) JsonParser.fromJson(result, TopicsRes.class);

                        // Only if_cover equal to 1 shows the cover; otherwise the cover's
                        // visibility is left as it is.
                        if (topics != null && topics.getIf_cover() == 1) {
                            coverLayout.setVisibility(View.VISIBLE);
                            // Glide starts only for a live activity, and isDestroyed needs API 17,
                            // hence the version check. The texts below are set either way.
                            if (mActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mActivity.isFinishing() && !mActivity.isDestroyed())
                                Glide.with(mActivity).load(topics.getPic_cover()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(18))).into(coverImage);
                            coverTitle.setText(topics.getTitle());
                            coverSpeaker.setText("讲师：" + topics.getSpeaker());
                            coverSpeakerTitle.setText("职称：" + topics.getSpeaker_title());
                            coverClassHour.setText("课时：" + topics.getClass_hour());
                            coverNote.setText("介绍：" + topics.getNote());
                        }
                    }
                    break;
                case 201:
                    // Holds the page object from before parsing, so that a failed parse, which
                    // leaves course untouched, can be told apart from a new page.
                    Course shown = course;
                    parseCourses(result);
                    // Each page with hasNext immediately requests the next one until the server
                    // reports no more, or a page fails to load and leaves course as it was.
                    if (course != shown && course != null && course.isHasNext()) {
                        // 自动加载下一页数据
                        loadCourses("" + course.getNextPage(), 201);
                    }
                    break;
                default:
                    break;
            }
        }

        // Adds the page just parsed, header rows included, to the list shown and rebuilds the
        // adapter from it. A JSONException is printed and leaves the list unchanged.
        private void parseCourses(String courses) {
            if (!TextUtils.isEmpty(courses)) {
                Log.d("TAG", "jsonResult:" + courses);
                try {
                    JSONObject jsonObject = new JSONObject(courses);
                    // Pages after the first append to the list that course already holds, so
                    // earlier items and headers keep their places.
                    List<CourseResultRes> results = course == null ? new ArrayList<>() : course.getResultRes();
                    Course page = (Course) JsonParser.fromJson(courses, Course.class);
                    if (jsonObject.has("result")) {
                        JSONArray resultArray = new JSONArray(jsonObject.getString("result"));
                        String name = "";
                        // Counted again over the list, so a kind that goes on from the last page
                        // gets no second header.
                        kindCount = 0;
                        // Example: if the list so far holds the headers Math and then Physics,
                        // kindCount becomes 2 and name becomes Physics, so a new page that starts
                        // with Physics items adds no header.
                        for (CourseResultRes shown : results) {
                            if (shown.getTitle() == null && shown.getCoursekind() != null) {
                                kindCount++;
                                name = shown.getCoursekind().getKindname();
                            }
                        }
                        for (int i = 0; i < resultArray.length(); i++) {
                            CourseResultRes result = (CourseResultRes) JsonParser.fromJson(resultArray.get(i).toString(), CourseResultRes.class);
                            JSONObject coursekindObject = resultArray.optJSONObject(i).optJSONObject("coursekind");
                            // An item without a kindname gets no header and joins the current
                            // kind's run.
                            if (coursekindObject != null && coursekindObject.has("kindname")) {
                                Coursekind coursekind = (Coursekind) JsonParser.fromJson(coursekindObject.toString(), Coursekind.class);
                                // 分类变化时插入一个分类标题项
                                if (!result.getCoursekind().getKindname().equals(name)) {
                                    kindCount++;
                                    CourseResultRes kind=new CourseResultRes();
                                    kind.setCoursekind(coursekind);
                                    results.add(kind);
                                    name = result.getCoursekind().getKindname();
                                }
                                result.setCoursekind(coursekind);
                            }

                            results.add(result);
                        }
                        // The new page's fields, such as hasNext and nextPage, replace the old
                        // ones, while the list carries over.
                        course = page;
                        course.setResultRes(results);
                        // The fragment is passed twice, once as the focus listener and once as the
                        // first-row listener.
                        courseListAdapter = new CourseAdapter(mActivity, gradeId, ztgroup, course, position, kindCount, TopicCourseFragment.this, TopicCourseFragment.this);
                        courseList.setAdapter(courseListAdapter);
                        // 分类标题项占满一整行
                        layoutManager = new CenterLayoutManager(mActivity, 3);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Any item with a null title, which is how the header rows are
                                // built, takes all 3 columns; an item with a title takes 1.
                                if (course.getResultRes().get(position).getTitle() == null) {
                                    return 3;
                                } else {
                                    return 1;
                                }
                            }
                        });
                        courseList.setLayoutManager(layoutManager);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void release() {

    }

    @Override
    public void onItemFocused(int position) {
        // Moves the list to the focused adapter position.
        layoutManager.smoothScrollToPosition(courseList, new RecyclerView.State(), position);
    }

    @Override
    public void onFirstRowFocused(int position) {
        // Passed on only when the host is TwoPageActivtiy; otherwise the event is dropped.
        if(getActivity() instanceof TwoPageActivtiy ){
            ((TwoPageActivtiy)getActivity()).onFirstRowFocused(position);
        }
    }

    public void setEditable(boolean editable) {
        // Needs courseListAdapter, which exists only after the first page has parsed.
        courseListAdapter.setVisible(editable);
    }
}
