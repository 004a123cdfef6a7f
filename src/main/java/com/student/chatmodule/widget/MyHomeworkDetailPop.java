/*
 * Shows a corrected homework's scores in a focusable popup sized to its content. The constructor
 * inflates the layout, adds one text line per question in list order, then fills the total line
 * from the model's own total.
 */
package com.student.chatmodule.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.student.chatmodule.R;
import com.student.chatmodule.model.HomeWorkListModel;
import com.student.chatmodule.model.QuestionModel;

/** The score of each question of a corrected homework, and the total. */
public class MyHomeworkDetailPop extends PopupWindow {

    public MyHomeworkDetailPop(Context context, HomeWorkListModel model) {
        // The final true makes the popup focusable, and the layout is inflated with no parent
        // because the PopupWindow holds it as its content view.
        super(LayoutInflater.from(context).inflate(R.layout.pop_homework_detail, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        LinearLayout list = (LinearLayout) content.findViewById(R.id.layout_detail_scores);
        for (int i = 0; i < model.questions.size(); i++) {
            QuestionModel question = model.questions.get(i);
            TextView line = new TextView(context);
            // The format arguments are the question's 1-based number (the first question shows as
            // 1), the student's score and the question's full score. An empty question list leaves
            // only the total.
            line.setText(context.getString(R.string.chat_question_score, i + 1, question.myScore, question.score));
            list.addView(line);
        }
        ((TextView) content.findViewById(R.id.tv_detail_total))
                .setText(context.getString(R.string.chat_total_score, model.getMyTotalScore()));
    }
}
