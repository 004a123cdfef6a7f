/*
 * Inflates the activity_wm_home_page layout, looks up the login button and two further buttons by
 * id, and gives each a click listener with an empty body, so taps on them run no code of this
 * class.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mj.tv.appstore.R;

public class WMHomePageActivity extends BaseActivity {

    private Button loginButton, secondButton, thirdButton;
    private String TAG = "在线辅导";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wm_home_page);

        // findViewById returns null when the layout has no view with the given id, so btn_login,
        // btn_2 and btn_3 must exist in activity_wm_home_page or the setOnClickListener calls
        // below throw.
        loginButton = (Button) findViewById(R.id.btn_login);
        secondButton = (Button) findViewById(R.id.btn_2);
        thirdButton = (Button) findViewById(R.id.btn_3);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void setupLoginState() {
    }

    private void refreshOnlineStatus() {
    }

    private void showOnlineCourses() {
    }

    private void loadCourseList() {
    }

    private void loadCourseDetail() {
    }

    private void bindCourseActions() {

    }
}
