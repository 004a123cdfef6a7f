/*
 * Opens HomeworkActivity for a study-library copy whose user_contentID is 9001. It checks what the
 * activity loads from StubServer: three questions in the list, the homework name and status, and
 * the total in the score-detail popup.
 */
package com.student.chatmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.student.chatmodule.enums.SourceOfJob;
import com.student.chatmodule.model.CloudDataModel;
import com.student.chatmodule.model.QuestionModel;
import com.student.chatmodule.view.homework.HomeworkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import stub.server.Wait;

@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest {

    @Before
    public void startServers() {
        // Started before each test, so requests the activity makes while loading find the server
        // running.
        StubServer.start();
    }

    @Test
    public void loadsTheHomeworkOfAUserCopyAndShowsTheScoreDetail() throws Exception {
        CloudDataModel model = new CloudDataModel();
        // Only user_contentID is set on the model; the expected list, name and score below belong
        // to the homework served for 9001.
        model.user_contentID = 9001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkActivity.class)
                .putExtra("SourceOfJob", SourceOfJob.StudyLibrary).putExtra("CloudDataModel_to_HomeWork", model);
        HomeworkActivity activity = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.homework_list);
        // The list has no adapter until the homework has loaded, so its appearance ends the wait.
        Wait.until(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        // Index 1 is the second question; getItem returns the QuestionModel itself.
        assertEquals("12 + 19 = ?", ((QuestionModel) list.getAdapter().getItem(1)).title);
        assertEquals("[作业]第一单元测验", ((TextView) activity.findViewById(R.id.tv_homework_name)).getText().toString());
        assertEquals("已批改", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());

        activity.findViewById(R.id.layout_score_detail).performClick();
        // Robolectric records the latest popup on the application's shadow, so the test can reach
        // it without a reference from the activity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("总分：85", ((TextView) pop.getContentView().findViewById(R.id.tv_detail_total)).getText().toString());
    }
}
