/*
 * Shows one topic's groups as a row of radio-button tabs above a ViewPager of TopicDetailFragment
 * pages. onCreate reads the topic and apk type from the intent and prefs, then loadGroups fetches
 * the group list for the ztid extra on a worker thread and posts the raw text to handler, which
 * parses it on the UI thread and calls updateView. updateView must run initTitle before
 * setupPager, since setupPager makes one page per entry in radioButtons. Tab clicks, tab focus and
 * page swipes all lead to selectTab, which keeps the checked tab, the current page and the tab
 * strip's scroll offset in step.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.CoursePageAdapter;
import com.mj.tv.appstore.adapter.CoursePagerAdapter;
import com.mj.tv.appstore.activity.home.TopicDetailFragment;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.manager.view.ZoomPageTransformer;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TwoPage01Activity extends BaseActivity {
	private TopicsRes topics;
	private String otherApkType;
	private String apkType;
	private Intent intent;
	private String ztId;
	private String result;
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RadioButton[] radioButtons;
	private HorizontalScrollView tabScrollView;
	private CoursePagerAdapter pagerAdapter;
	private TextView titleView;
	private List<Ztgroup> groups;
	private LinearLayout containerLayout;

	/** SVG课程title的偏移量 */
	private int offset = 0;
	/** SVG的宽度 */
	private int scrollViewWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_two_page_01);
		topics = (TopicsRes) getIntent().getSerializableExtra("topics");
		otherApkType = getIntent().getStringExtra("otherApkType");
		// apk_type falls back to an empty string when the preference is unset; it is passed
		// unchanged into every page's arguments.
		apkType = (String) SharedPrefs.get(getApplication(), "apk_type", "");
		viewPager = (ViewPager) findViewById(R.id.vp_course_datails_viewpager);
		titleView = (TextView) findViewById(R.id.tv_Course_Datails_Title);
		containerLayout = (LinearLayout) findViewById(R.id.ll_course_datails_activity);
		radioGroup = (RadioGroup) findViewById(R.id.rg_course_datails_title);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.hs_course_title_h_sv);
		loadGroups();
	}

	private void loadGroups() {
		intent = getIntent();
		ztId = intent.getStringExtra("ztid");

		// Without a ztid no request is made, so the screen stays without tabs or pages and only
		// the log line is printed.
		if (TextUtils.isEmpty(ztId)) {
			System.out.println("专题id：为空");
			return;
		}
		// 根据专题id加载专题分组信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on this worker thread and no views are touched here; the raw
				// response goes to handler as a message with what = 200.
				result = HttpClient.getZtGroups(ztId,
						otherApkType, appSession.getAuthority());
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A blank body or the literal text "null" is dropped with no feedback. A JSON error
			// stops parsing and shows the no-data toast, and updateView is then not called.
			if (msg.what == 200) {
				if (!TextUtils.isEmpty((String) msg.obj)
						&& !"null".equals(msg.obj)) {
					try {
						// Each array element is read back as a string and parsed into a Ztgroup;
						// an empty array gives an empty list, which updateView reports with the
						// no-data toast.
						JSONArray array = new JSONArray((String) msg.obj);
						groups = new ArrayList<Ztgroup>();
						for (int i = 0; i < array.length(); i++) {
							Ztgroup ztgroup = JsonParser.parseObject(
									array.getString(i), Ztgroup.class);
							groups.add(ztgroup);
						}
						updateView();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(TwoPage01Activity.this, R.string._data_is_null,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	private void updateView() {
		// The first group's title becomes the page title, and the new_bg_no_logo background is
		// applied only when at least one group arrived.
		if (groups != null && groups.size() > 0) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(groups.get(0).getGroup_title());
			containerLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
			initTitle();
			setupPager();
		} else {
			titleView.setVisibility(View.GONE);
			Toast.makeText(TwoPage01Activity.this, R.string._data_is_null,
					Toast.LENGTH_LONG).show();
		}
	}

	private void setupPager() {
		// One fragment per tab, and page i receives groups.get(i), so radioButtons and groups must
		// have the same length; initTitle builds radioButtons from groups to keep it so.
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < radioButtons.length; i++) {
			TopicDetailFragment fragment = new TopicDetailFragment();
			Bundle b = new Bundle();
			b.putInt("position", i);
			b.putSerializable("ztgroup", groups.get(i));
			// topics comes from the intent extra, and its grade id is shared by every page.
			b.putString("gradeId", topics.getGrades().getId());
			b.putString("authority", appSession.getAuthority());
			b.putSerializable("apkType", apkType);
			b.putSerializable("channelType", (String) SharedPrefs.get(
					getApplication(), "channel_type", ""));
			fragment.setArguments(b);
			fragments.add(fragment);
		}
		viewPager.setPageTransformer(true, new ZoomPageTransformer());
		pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		viewPager.setOffscreenPageLimit(1);
		setScrollDuration(viewPager, 500);
		tabScrollView.setSmoothScrollingEnabled(true);

		for (int i = 0; i < groups.size(); i++) {
			// The tab whose zhztinfoid equals the ztid that opened the screen becomes the starting
			// tab and page; if none matches, tab 0 stays checked and page 0 stays shown.
			if (groups.get(i).getZhztinfoid().equals(ztId)) {
				radioButtons[i].setChecked(true);
				radioButtons[i].requestFocus();
				viewPager.setCurrentItem(i);

				RadioButton rb = radioButtons[i];
				scrollViewWidth = tabScrollView.getWidth();

				// offset records how far the strip has been scrolled. If the tab's right edge lies
				// beyond the visible window it scrolls right by the overflow: width 800, offset 0
				// and right edge 1000 scroll by 200, and offset becomes 200. If the left edge is
				// then before offset it scrolls back: left 150 with offset 200 scrolls by -50,
				// giving offset 150.
				if (scrollViewWidth + offset < rb.getRight()) {
					tabScrollView.smoothScrollBy(rb.getRight()
							- (scrollViewWidth + offset), 0);
					offset += rb.getRight() - (scrollViewWidth + offset);
				}
				if (offset > rb.getLeft()) {
					tabScrollView.smoothScrollBy(rb.getLeft() - offset, 0);
					offset += rb.getLeft() - offset;
				}
			} else if (i > 0) { // tab 0 keeps its default check unless another tab takes it
				radioButtons[i].setChecked(false);
			}

		}

	}

	private void initTitle() {

		radioButtons = new RadioButton[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			radioButtons[i] = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.radio_button_course, null);
			// Ids are i + 2184, so selectTab and the focus listener can map a view back to its
			// index by comparing ids.
			radioButtons[i].setId(i + 2184);
			radioButtons[i].setText(groups.get(i).getZhztinfo_title());
			// getDimension returns pixels while setTextSize takes scaled units, so the value is
			// multiplied by 160 / densityDpi; for example 36 px at 240 dpi gives 24.
			radioButtons[i].setTextSize((getResources().getDimension(
					R.dimen.w_24)) * 160 / densityDpi);
			radioButtons[i].setOnFocusChangeListener(new TabFocusListener());
			radioButtons[i].setOnClickListener(new TabClickListener(i));
			radioButtons[i]
					.setBackgroundResource(R.drawable.head_title_radiobutton_bg);
			radioGroup.addView(radioButtons[i]);
		}
		// Tab 0 starts checked; setupPager may then move the check to the tab matching ztid.
		radioButtons[0].setChecked(true);
	}

	/**
	 * Checks the tab with rb's id and unchecks all others, shows the matching page, sets the
	 * pager's down-focus target to id i + 2457, and scrolls the strip so the tab is visible, using
	 * the same offset arithmetic as setupPager.
	 */
	private void selectTab(RadioButton rb) {
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i].getId() == rb.getId()) {
				radioButtons[i].setChecked(true);
				// 下一个获取焦点的id
				viewPager.setNextFocusDownId(i + 2457);
				viewPager.setCurrentItem(i);
				RadioButton rbs = radioButtons[i];
				scrollViewWidth = tabScrollView.getWidth();
				if (scrollViewWidth + offset < rbs.getRight()) {
					tabScrollView.smoothScrollBy(rbs.getRight()
							- (scrollViewWidth + offset), 0);
					offset += rbs.getRight() - (scrollViewWidth + offset);
				}

				if (offset > rbs.getLeft()) {
					tabScrollView.smoothScrollBy(rbs.getLeft() - offset, 0);
					offset += rbs.getLeft() - offset;
				}
			} else {
				radioButtons[i].setChecked(false);
			}
		}
	}

	private class TabClickListener implements View.OnClickListener {

		private int number;

		public TabClickListener(int number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			// number is the tab index fixed when initTitle created this listener.
			selectTab(radioButtons[number]);
		}
	}

	private class TabFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus is handled. The grid inside the adapter's current fragment has
			// its selected position reset to -1 before the pager moves to the focused tab's page.
			if (radioButtons != null && hasFocus) {
				Fragment f = pagerAdapter.currentFragment;
				if (f != null) {
					GridView view = (GridView) f.getView().findViewById(
							R.id.fragment_course_datails_gv_v2);
					if (view != null) {
						CoursePageAdapter adapter = (CoursePageAdapter) view
								.getAdapter();
						if (adapter != null)
							adapter.setSelectedPosition(-1);
					}
				}
				for (int i = 0; i < radioButtons.length; i++) {
					if (radioButtons[i].getId() == v.getId()) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// This is the same as selecting radioButtons[position], so a swipe updates the checked
			// tab and the strip's scroll.
			for (int i = 0; i < radioButtons.length; i++) {
				if (position == i) {
					selectTab(radioButtons[i]);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
