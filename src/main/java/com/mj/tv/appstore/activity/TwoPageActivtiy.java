/*
 * Shows one topic's groups as radio-button tabs above a ViewPager whose TopicCourseFragment pages
 * are built on demand from per-tab argument bundles. onCreate reads the topic and apk type,
 * loadGroups fetches the groups for the ztid extra on a worker thread, and handler parses them on
 * the UI thread before updateView builds the tabs and then the pages. Clicks, tab focus, check
 * changes, page swipes and first-row focus inside a page all call selectTab, which checks the tab,
 * focuses it, shows its page and scrolls the tab strip. Key handling records whether D-pad up was
 * the last move, so a page's first row can drive tab selection only then.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.home.TopicCourseFragment;
import com.mj.tv.appstore.adapter.CourseAdapter;
import com.mj.tv.appstore.adapter.CoursePagerAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TwoPageActivtiy extends BaseActivity implements
		CourseAdapter.FirstRowListener {
	private TopicsRes topics;
	private String otherApkType;
	private String apkType;
	private Intent intent;
	private String ztId;
	private String result;
	public ViewPager viewPager;
	public RadioGroup radioGroup;
	public RadioButton[] radioButtons;
	private LinearLayout containerLayout;
	private HorizontalScrollView tabScrollView;
	private CoursePagerAdapter pagerAdapter;
	private StrokeTextView titleView;
	private List<Ztgroup> groups;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * One argument bundle per tab, in the same order as radioButtons; the pager adapter takes its
	 * page count and each page's arguments from this list.
	 */
	private List<Bundle> bundles;
	private List<Class> fragmentClasses;

    // SVG课程title的偏移量
	private int offset = 0;
	// SVG的宽度
	private int scrollViewWidth = 0;
	/**
	 * Index of the tab that last gained focus; pressing D-pad down gives that tab the choose
	 * background.
	 */
	private int lastFocusIndex = 0;
    // 是否up按键按下
	private boolean upPressed = false;
    // View Page当前idx
	private int currentIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_two_page);
		topics = (TopicsRes) getIntent().getSerializableExtra("topics");
		otherApkType = getIntent().getStringExtra("otherApkType");
		apkType = (String) SharedPrefs.get(getApplication(), "apk_type", "");
		viewPager = (ViewPager) findViewById(R.id.vp_course_datails_viewpager);
		titleView = (StrokeTextView) findViewById(R.id.tv_Course_Datails_Title);
		containerLayout = (LinearLayout) findViewById(R.id.ll_course_datails_activity);
		radioGroup = (RadioGroup) findViewById(R.id.rg_course_datails_title);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.hs_course_title_h_sv);
		loadGroups();
	}

	private void loadGroups() {
		intent = getIntent();
		ztId = intent.getStringExtra("ztid");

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
				result = HttpClient.getZtGroups(ztId,otherApkType, appSession.getAuthority());
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the UI thread, so
		// handleMessage runs there and may change views. A blank body or the text "null" is
		// dropped silently, and a JSON error shows the no-data toast instead of calling
		// updateView.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) { // 加载完成
				if (!TextUtils.isEmpty((String) msg.obj)
						&& !"null".equals(msg.obj)) {

					try {
						// Each array element is read back as a string and parsed into a Ztgroup;
						// an empty array gives an empty list, which updateView reports with the
						// no-data toast.
						JSONArray array = new JSONArray((String) msg.obj);
						groups = new ArrayList<Ztgroup>();
						for (int i = 0; i < array.length(); i++) {
							Ztgroup ztgroup = JsonParser.parseObject(array.getString(i),
									Ztgroup.class);
							groups.add(ztgroup);
						}
						updateView();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(TwoPageActivtiy.this, R.string._data_is_null,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	private void updateView() {
		if (groups != null && groups.size() > 0) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(groups.get(0).getGroup_title());
			// The app_new_bg background is applied only when at least one group arrived, and the
			// first group's title is shown.
			containerLayout.setBackgroundResource(R.drawable.app_new_bg);
			initTitle();
			setupPager();
		} else {
			titleView.setVisibility(View.GONE);
			Toast.makeText(TwoPageActivtiy.this, R.string._data_is_null,
					Toast.LENGTH_LONG).show();
		}
	}

	private void setupPager() {
		if (bundles == null) {
			bundles = new ArrayList<Bundle>();
		}
		for (int i = 0; i < radioButtons.length; i++) {
			Bundle b = new Bundle();
			b.putInt("position", i);
			b.putSerializable("ztgroup", groups.get(i));
			// topics comes from the intent extra, and its grade id is shared by every page.
			b.putString("gradeId", topics.getGrades().getId());
			b.putString("authority", appSession.getAuthority());
			b.putSerializable("apkType", apkType);
			b.putSerializable("channelType", (String) SharedPrefs.get(
					getApplication(), "channel_type", ""));
			bundles.add(b);
		}
		// FragmentStatePagerAdapter asks getItem only for pages it needs, so fragments are created
		// lazily; newInstance calls TopicCourseFragment's public no-argument constructor, and each
		// instance gets the bundle at its position.
		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				TopicCourseFragment fragment = null;
				try {
					fragment = TopicCourseFragment.class.newInstance();
					fragment.setArguments(bundles.get(position));
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				return fragment;
			}

			@Override
			public int getCount() {
				// The page count follows bundles, one per tab.
				return bundles.size();
			}
		});
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// Only the pages next to the current one are kept alive alongside it.
		viewPager.setOffscreenPageLimit(1);

		for (int i = 0; i < groups.size(); i++) {
			// The tab whose zhztinfoid equals the opening ztid becomes the starting tab and page;
			// with no match, tab 0 keeps the check set in initTitle.
			if (groups.get(i).getZhztinfoid().equals(ztId)) {
				radioButtons[i].setChecked(true);
				radioButtons[i].requestFocus();
				viewPager.setCurrentItem(i);

				RadioButton rb = radioButtons[i];
				scrollViewWidth = tabScrollView.getWidth();

				// Same scroll arithmetic as selectTab: width 800, offset 0 and right edge 1000
				// scroll by 200 and set offset to 200; a left edge of 150 then scrolls by -50 back
				// to offset 150.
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
			// Ids are 559240 + i, so the listeners can map a view back to its index by comparing
			// ids.
			radioButtons[i].setId(559240 + i);
			radioButtons[i].setText(groups.get(i).getZhztinfo_title());
			// D-pad down from any tab moves focus to the view with id 1638.
			radioButtons[i].setNextFocusDownId(1638);
			// getDimension returns pixels while setTextSize takes scaled units, so the value is
			// multiplied by 160 / densityDpi; for example 48 px at 240 dpi gives 32.
			radioButtons[i].setTextSize((getResources().getDimension(
					R.dimen.w_32)) * 160 / densityDpi);
			radioButtons[i].setOnFocusChangeListener(new TabFocusListener());
			radioButtons[i].setOnClickListener(new TabClickListener(i));

			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			// Each tab gets a 30-pixel right margin, which separates it from the next.
			lp.setMargins(0, 0, 30, 0);
			radioGroup.addView(radioButtons[i], lp);
		}

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						for (int i = 0; i < radioButtons.length; i++) {
							if (radioButtons[i].getId() == checkedId) {
								Log.d("TAGtitleRBs", checkedId + "|" + i + "|"
										+ radioButtons[i].getId());
								selectTab(radioButtons[i]);
								if (DeviceInfo.getTerminalType(
										TwoPageActivtiy.this).contains("PAD")
										|| DeviceInfo
												.getTerminalType(
														TwoPageActivtiy.this)
												.contains("PHONE")) {
									radioButtons[i]
											.setBackgroundResource(R.drawable.head_title_radio_bg);
								}
							} else {
								if (DeviceInfo.getTerminalType(
										TwoPageActivtiy.this).contains("PAD")
										|| DeviceInfo
												.getTerminalType(
														TwoPageActivtiy.this)
												.contains("PHONE")) {
									radioButtons[i].setBackgroundResource(0);
								}
							}
						}
					}
				});
		// Checking tab 0 here, if this changes the checked state, runs the listener above for it.
		radioButtons[0].setChecked(true);
		radioButtons[0].setFocusable(true);
	}

	/**
	 * Unlike a plain check, this also requests focus for the chosen tab and records currentIndex,
	 * so swipes and first-row focus move focus back to the tab strip.
	 */
	public void selectTab(RadioButton rb) {

		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i].getId() == rb.getId()) {
				radioButtons[i].setChecked(true);
				radioButtons[i].requestFocus();
				viewPager.setCurrentItem(i);
				currentIndex = i;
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
			selectTab(radioButtons[number]);
		}
	}

	private class TabFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The focused tab gets head_title_radio_bg and every other tab loses its background;
			// the focused tab is then selected and remembered in lastFocusIndex.
			if (radioButtons != null && hasFocus) {
				Log.d("checkedID", radioGroup.getCheckedRadioButtonId() + "|");
				for (int i = 0; i < radioButtons.length; i++) {
					if (radioButtons[i].getId() == v.getId()) {
						radioButtons[i]
								.setBackgroundResource(R.drawable.head_title_radio_bg);
						Log.d("TAGtitleRBs", v.getId() + "|" + i + "|"
								+ radioButtons[i].getId());
						selectTab(radioButtons[i]);

						lastFocusIndex = i;
					} else {
						radioButtons[i].setBackgroundResource(0);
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
			// tab, focus and strip scroll.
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

	@Override
	public void onFirstRowFocused(int position) {
		// Reacts only after D-pad up, so the first row gaining focus during left or right moves
		// does not switch tabs; position must be a valid tab index.
		if (upPressed) {
			selectTab(radioButtons[position]);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing left or right clears upPressed; releasing up does not, so the flag stays set
		// until another direction key is pressed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			upPressed = false;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			upPressed = false;
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			upPressed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// When down is pressed and tabs exist, the last focused tab gets the choose
			// background; a lastFocusIndex of -1 leaves the backgrounds as they are.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (radioButtons != null && radioButtons.length > 0) {
					if (lastFocusIndex == -1) {

					} else {
						radioButtons[lastFocusIndex]
								.setBackgroundResource(R.drawable.head_title_choose_bg);
					}
				}
				upPressed = false;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			upPressed = false;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			upPressed = false;
			break;
		}
		// The superclass still receives every key, so normal focus movement goes on.
		return super.onKeyDown(keyCode, event);
	}
}
