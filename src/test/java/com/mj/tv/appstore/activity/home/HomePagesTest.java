package com.mj.tv.appstore.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.activity.MainActivity;
import com.mj.tv.appstore.activity.TwoPageActivtiy;
import com.mj.tv.appstore.pojo.TopicsRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    @Test
    public void eachTabShowsItsItemsAndEnterOpensTheTopic() throws Exception {
        StubServer.start();
        Intent launch = new Intent().putExtra("channelType", "DangBei").putExtra("apkType", "xx_tb_3in1");
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.main_tab_bar);
        until(() -> tabs.getChildCount() > 0);
        // Tab ids are 0x11111 + position; the first tab has the focus.
        assertEquals("精选推荐", ((TextView) home.findViewById(0x11111)).getText().toString());
        assertTrue(tabs.getChildAt(0).hasFocus());

        // The first tab's sections are built by hand; its first picture opens the layer page.
        until(() -> home.findViewById(0x111111) != null);
        home.findViewById(0x111111).performClick();
        Intent layer = shadowOf(home).getNextStartedActivity();
        assertEquals(LayerPageActivity.class.getName(), layer.getComponent().getClassName());
        assertEquals("zt-math", layer.getStringExtra("ztid"));
        // Such a page left before its sections arrive builds nothing from them.
        ZwHomePageFragment left = new ZwHomePageFragment();
        // The new page takes the first tab page's arguments, so it would ask for the same
        // sections.
        left.setArguments(home.getSupportFragmentManager().getFragments().get(0).getArguments());
        // Added and then removed at once, so the page is gone before its sections arrive; the test
        // would fail if that threw.
        home.getSupportFragmentManager().beginTransaction().add(left, "left").commitNow();
        home.getSupportFragmentManager().beginTransaction().remove(left).commitNow();

        // The second tab lists its sections; the third lays its sections out as grids.
        tabs.getChildAt(1).requestFocus();
        // Focusing a tab brings up its page; this waits until its first section has laid out more
        // than one child.
        until(() -> section(home, 1) != null && section(home, 1).getChildCount() > 1);
        section(home, 1).getChildAt(1).performClick();
        assertEquals("zt-chinese", shadowOf(home).getNextStartedActivity().getStringExtra("ztid"));
        tabs.getChildAt(2).requestFocus();
        // The first grid section shows 4 tiles.
        until(() -> section(home, 2) != null && section(home, 2).getChildCount() == 4);
        // The third tab's outer list holds 2 sections.
        assertEquals(2, ((RecyclerView) page(home, 2).findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) section(home, 2).getLayoutManager()).getSpanCount());
        // Only the first row's tiles move the focus up to the tab.
        assertEquals(0x11111 + 2, section(home, 2).getChildAt(1).getNextFocusUpId());
        // With 2 columns, tiles 0 and 1 form the first row; tile 2 starts the second row, so it
        // has no up id.
        assertEquals(View.NO_ID, section(home, 2).getChildAt(2).getNextFocusUpId());
        section(home, 2).getChildAt(1).performClick();
        assertEquals("zt-chinese-poem", shadowOf(home).getNextStartedActivity().getStringExtra("ztid"));

        // The layer page loads the topic and hands it on to the topic page.
        final LayerPageActivity page = Robolectric.buildActivity(LayerPageActivity.class, layer).setup().get();
        // The layer page finishes itself once it has started the topic page.
        until(page::isFinishing);
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TwoPageActivtiy.class.getName(), topic.getComponent().getClassName());
        assertEquals("三年级数学", ((TopicsRes) topic.getSerializableExtra("topics")).getTitle());
    }

    private static View page(MainActivity home, int tab) {
        // Fragments are read by index, so the tab order must match the order the fragments were
        // added.
        return home.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** The tab's first section, once it shows. */
    private static RecyclerView section(MainActivity home, int tab) {
        RecyclerView sections = (RecyclerView) page(home, tab).findViewById(R.id.recycler);
        // Null until the outer list has laid out a section, so until() keeps polling.
        return sections.getChildCount() == 0 ? null : (RecyclerView) sections.getChildAt(0);
    }
}
