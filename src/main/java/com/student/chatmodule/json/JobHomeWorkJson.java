package com.student.chatmodule.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.student.chatmodule.core.RuntimeInfomation;
import com.student.chatmodule.model.CloudDataModel;
import com.student.chatmodule.model.HomeWorkListModel;
import com.student.chatmodule.model.QuestionModel;
import com.student.chatmodule.net.UHttpLayer;

import java.util.LinkedHashMap;
import java.util.Map;

/** The homework calls to the UM server (JSON answers under /homework/). */
public class JobHomeWorkJson {

    /**
     * params come as key, value pairs, so an odd count throws. The map keeps their order in the
     * URL, and a null value is sent as "null".
     */
    private String get(String cmd, Object... params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        // Without a signed-in user the call still goes out, with an empty token.
        String token = RuntimeInfomation.userdao == null ? null : RuntimeInfomation.userdao.getToken();
        return new UHttpLayer().doGet(RuntimeInfomation.UM_DOMAIN, "homework/" + cmd, token, map);
    }

    private boolean success(String answer) {
        // A missing or non-boolean "success" reads as false. Text that is not JSON throws.
        return answer != null && JSON.parseObject(answer).getBooleanValue("success");
    }

    /** The content that a user's copy belongs to, or null. */
    public CloudDataModel queryJobIdByUserJobId(int userContentID) {
        String answer = get("queryJobIdByUserJobId", "user_contentID", userContentID);
        return answer == null ? null : JSON.parseObject(answer, CloudDataModel.class);
    }

    /** The homework of the content with its questions, or null. */
    public HomeWorkListModel searchJobWorkCategory(CloudDataModel model) {
        String answer = get("searchJobWorkCategory", "contentID", model.getContentID(), "planId", model.getPlanId());
        return answer == null ? null : JSON.parseObject(answer, HomeWorkListModel.class);
    }

    /** Hands the homework out to the user; the user's job id, or 0. */
    public int distributeJob(int jobId, int planId) {
        String answer = get("distributeJob", "job_id", jobId, "planId", planId);
        // A missing user_job_id also reads as 0, the same as a failed call.
        return answer == null ? 0 : JSON.parseObject(answer).getIntValue("user_job_id");
    }

    /** Saves the answers given so far. */
    public boolean SubmitQuestionAnswers(HomeWorkListModel model) {
        JSONArray answers = new JSONArray();
        // Unanswered questions are left out. With none answered, "[]" is still sent.
        for (QuestionModel question : model.questions) {
            if (question.myAnswer != null) {
                answers.add(new JSONObject().fluentPut("question_id", question.question_id).fluentPut("answer", question.myAnswer));
            }
        }
        // The answers travel as a JSON string in the query; UHttpLayer URL-encodes it.
        return success(get("submitQuestionAnswers", "user_job_id", model.getUser_job_id(), "answers", answers.toJSONString()));
    }

    /** Hands the homework in. */
    public boolean SubmittedJob(int userJobId) {
        return success(get("submittedJob", "user_job_id", userJobId));
    }
}
