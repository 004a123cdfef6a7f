/*
 * Feeds a list view the questions of one homework model, reading the model's question list
 * directly for the count, the items and the rows. Each row shows a 1-based number with the title,
 * and the student's answer or a no-answer string when none is set. A recycled row is reused when
 * the list passes one in.
 */
package com.student.chatmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.student.chatmodule.R;
import com.student.chatmodule.model.HomeWorkListModel;
import com.student.chatmodule.model.QuestionModel;

/** The questions of a homework, each with the student's answer. */
public class MyHomeWorkAdapter extends BaseAdapter {
    private final Context context;
    private final HomeWorkListModel model;

    public MyHomeWorkAdapter(Context context, HomeWorkListModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.questions.size();
    }

    @Override
    public Object getItem(int position) {
        return model.questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false lets the list attach the row itself while still
            // using the parent's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homework_question, parent, false);
        }
        QuestionModel question = model.questions.get(position);
        ((TextView) convertView.findViewById(R.id.tv_question_title)).setText((position + 1) + ". " + question.title);
        ((TextView) convertView.findViewById(R.id.tv_my_answer)).setText(question.myAnswer == null
                ? context.getString(R.string.chat_no_answer) : question.myAnswer);
        return convertView;
    }
}
