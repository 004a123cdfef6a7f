/*
 * Tests the topic screens TwoPageActivtiy and TwoPage01Activity, each started with a topic fetched
 * from the stub server and parsed. The helpers find a pager page by its "position" argument and
 * read what that page shows: the course adapter, the grid's item count, or the titles of the rows
 * currently attached. One test checks the title and tabs, and uses DPAD_DOWN to scroll a list that
 * spans two kinds until a later course shows, then checks the empty third tab. Another checks that
 * the grid holds 9 items after leaving its tab and coming back. A topic in no group must show a
 * toast and no tabs.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stub.server.Wait.until;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.home.TopicCourseFragment;
import com.mj.tv.appstore.pojo.TopicsRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    @Before
    public void start() {
        StubServer.start();
    }

    /** The extras a topic item gives: the topic, the apk type it links to, and the topic's detail. */
    private static Intent topicIntent(Class<?> screen, String ztId) {
        // The topic detail is fetched synchronously before the screen starts, and is sent as the
        // serializable "topics" extra.
        TopicsRes topics = JsonParser.fromJson(HttpClient.getTopicDetail(ztId, "xx_tb_3in1", "", null), TopicsRes.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ztid", ztId)
                .putExtra("otherApkType", "xx_tb_3in1").putExtra("topics", topics);
    }

    private static Fragment page(BaseActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped. Returns the first page with a matching
            // position, or null when no page has that position yet or any more.
            if (fragment.getArguments() != null && fragment.getArguments().getInt("position") == position) {
                return fragment;
            }
        }
        return null;
    }

    private static TopicCourseFragment coursePage(TwoPageActivtiy activity, int position) {
        // The cast lets a null page pass through as null.
        return (TopicCourseFragment) page(activity, position);
    }

    private static int gridCount(TwoPage01Activity activity, int position) {
        Fragment page = page(activity, position);
        // Returns -1 when the page, its view, the grid or the adapter is missing, so that a
        // missing view can be told apart from an empty grid, which counts 0.
        GridView grid = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.fragment_course_datails_gv_v2);
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only rows attached to the list are read, so titles outside the visible area are not
        // found until the list scrolls.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_ll_layout_tv_course_datails_title);
            // Rows without the title view are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** DPAD_DOWN as the window gives it: to the screen, then as a focus move. */
    private static void down(TwoPageActivtiy activity) throws InterruptedException {
        // The screen first sees the key itself. The focus move the window would make is then done
        // by hand with focusSearch, which needs a view to hold the focus.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        View next = activity.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_DOWN);
        if (next != null) {
            next.requestFocus(View.FOCUS_DOWN);
        }
        // One second of idling lets the scroll and the binding of new rows finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void groupTabsAndCoursesPageByPage() throws Exception {
        TwoPageActivtiy activity = Robolectric.buildActivity(TwoPageActivtiy.class, topicIntent(TwoPageActivtiy.class, "zt-math")).setup().get();
        // The list of page 0 holds 11 items in all.
        until(() -> coursePage(activity, 0) != null && coursePage(activity, 0).courseListAdapter != null
                && coursePage(activity, 0).courseListAdapter.getItemCount() == 11);
        assertEquals("小学数学专题", ((TextView) activity.findViewById(R.id.tv_Course_Datails_Title)).getText().toString());
        assertEquals(3, activity.radioButtons.length);
        assertEquals("数学拓展", activity.radioButtons[2].getText().toString());

        // Page 2 follows page 1 in the list; its kind goes on from page 1 with no second header.
        RecyclerView list = coursePage(activity, 0).courseList;
        // Page 0 spans two kinds, so the later course needs scrolling to come into view.
        assertEquals(2, coursePage(activity, 0).kindCount);
        assertTrue(shownTitles(list).contains("数与代数 第1课"));
        assertFalse(shownTitles(list).contains("图形与几何 第4课"));
        // Presses down at most 8 times and stops as soon as the course title is attached.
        for (int i = 0; i < 8 && !shownTitles(list).contains("图形与几何 第4课"); i++) {
            down(activity);
        }
        // The shown titles are the failure message.
        assertTrue(shownTitles(list).toString(), shownTitles(list).contains("图形与几何 第4课"));

        // The tab with no courses shows an empty list.
        activity.radioButtons[2].performClick();
        // Page 2 is looked for only after its tab is clicked, and the test waits until it has an
        // adapter.
        until(() -> coursePage(activity, 2) != null && coursePage(activity, 2).courseListAdapter != null);
        assertEquals(0, coursePage(activity, 2).courseListAdapter.getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gridShowsEveryPageOnceAlsoWhenTheTabComesBack() throws Exception {
        TwoPage01Activity activity = Robolectric.buildActivity(TwoPage01Activity.class, topicIntent(TwoPage01Activity.class, "zt-math")).setup().get();
        // The grid of page 0 holds 9 items.
        until(() -> gridCount(activity, 0) == 9);
        assertEquals(9, gridCount(activity, 0));
        // Away to the empty tab and back: page 0's view goes and is made again (the pager's
        // scroll runs as drawing would run it).
        RadioGroup tabs = activity.findViewById(R.id.rg_course_datails_title);
        ViewPager pager = activity.findViewById(R.id.vp_course_datails_viewpager);
        tabs.getChildAt(2).performClick();
        // computeScroll is called on each poll, so the pager's scroll moves on. Page 0 reads -1
        // once its view or grid is gone.
        until(() -> { pager.computeScroll(); return gridCount(activity, 2) == 0 && gridCount(activity, 0) == -1; });
        assertEquals(-1, gridCount(activity, 0));
        tabs.getChildAt(0).performClick();
        until(() -> { pager.computeScroll(); return gridCount(activity, 0) == 9; });
        // The extra idle gives any second fill of the grid time to run; the count must still be 9.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(9, gridCount(activity, 0));
    }

    @Test
    public void topicInNoGroupShowsNoData() throws Exception {
        TwoPageActivtiy activity = Robolectric.buildActivity(TwoPageActivtiy.class, topicIntent(TwoPageActivtiy.class, "zt-none")).setup().get();
        // The test waits for any toast, then checks its text.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // No tab buttons are added for this topic.
        assertEquals(0, ((RadioGroup) activity.findViewById(R.id.rg_course_datails_title)).getChildCount());
    }
}
