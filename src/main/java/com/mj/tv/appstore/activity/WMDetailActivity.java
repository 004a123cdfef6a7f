/*
 * Inflates the activity_wm_detail layout when created and keeps the activity itself in mContext
 * for use as a Context.
 */
package com.mj.tv.appstore.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.BlankAdapter;
import com.mj.tv.appstore.pojo.Course;

public class WMDetailActivity extends BaseActivity {

	private Context mContext;
	private RecyclerView recyclerView;
	private BlankAdapter adapter;
	private String result;
	private ImageView coverImage;
	private RadioButton firstRadioButton;
	private RadioButton secondRadioButton;

	private String entityId;
	private String[] tabNames;
	private int currentPosition = 0;
	/**
	 * course is created when the activity is constructed, so it is non-null from the start, with
	 * isLoaded false and currentPosition 0.
	 */
	private Course course = new Course();
	private boolean isLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wm_detail);
		mContext = this;
	}
}
