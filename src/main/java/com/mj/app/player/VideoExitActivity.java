/*
 * Shows a three-button exit screen and reports the choice as the activity result. Back and study
 * return -1, exit returns 0. Choosing a line in PlayerLineDialog can rewrite the stored
 * play_video_line_type and return 123 or 321. Which line choice acts depends on the "flag" extra.
 */
package com.mj.app.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mj.app.dialog.PlayerLineDialog;
import com.mj.payment.manager.prefs.SettingsStore;

public class VideoExitActivity extends Activity implements View.OnClickListener {

	private TextView btnChoosePlayer, btnExit, btnStudy;
	/**
	 * Read from the "flag" extra and 0 when it is absent. It is passed to PlayerLineDialog and
	 * decides which line choice can close this screen.
	 */
	private int entryFlag = 0;
	private String videoUrl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_exit);
		
		btnChoosePlayer = (TextView) findViewById(R.id.btn_choose_player);
		btnExit = (TextView) findViewById(R.id.btn_exit);
		btnStudy = (TextView) findViewById(R.id.btn_study);
		
		btnChoosePlayer.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnStudy.setOnClickListener(this);
		entryFlag = getIntent().getIntExtra("flag", 0);
		videoUrl = getIntent().getStringExtra("videoUrl");
	}

	@Override
	public void onBackPressed() {
		// -1 equals Activity.RESULT_OK, the same code btn_study returns, so the caller sees back
		// and study alike.
		setResult(-1);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_choose_player) {
			PlayerLineDialog dialog = new PlayerLineDialog(this, entryFlag) {

				@Override
				public void onFirstLineSelected() {
					// With entryFlag 1 this stores 0 and returns 123. With entryFlag 0, picking
					// the first line does nothing and the screen stays open.
					if(entryFlag == 1){
						SettingsStore.putInt(VideoExitActivity.this, "play_video_line_type", 0);
						VideoExitActivity.this.setResult(123);
						VideoExitActivity.this.finish();
					}
				}
				
				@Override
				public void onSecondLineSelected() {
					// This is the mirror case: with entryFlag 0 it stores 1 and returns 321, and
					// with any other flag it does nothing.
					if(entryFlag == 0){
						SettingsStore.putInt(VideoExitActivity.this, "play_video_line_type", 1);
						VideoExitActivity.this.setResult(321);
						VideoExitActivity.this.finish();
					}
				}
			};
			dialog.show();
		} else if (id == R.id.btn_study) {
			setResult(-1);
			finish();
		} else if (id == R.id.btn_exit) {
			// 0 equals RESULT_CANCELED, which sets exit apart from back and study.
			setResult(0);
			finish();
		}
	}
	
}
