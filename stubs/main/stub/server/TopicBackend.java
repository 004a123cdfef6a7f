/*
 * Stand-in for the store backend's topic calls on www.appstore.example (see StubServer): the
 * topics grouped with a topic, a topic's detail and its courses page by page, all from
 * stubs/data/topics.json. Not part of the program.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class TopicBackend {

    private static JSONObject data;

    private TopicBackend() {
    }

    static synchronized JSONObject data() {
        if (data == null) {
            data = StubData.load("topics.json");
        }
        return data;
    }

    static void register() {
        StubServer.route(AppStoreBackend.HOST, "/ott/topic/", TopicBackend::topic);
    }

    private static Reply topic(Request request) {
        String ztId = request.param("ztId");
        if (request.path.equals("/ott/topic/groups")) {
            return Reply.json(groupOf(ztId));
        }
        JSONObject topic = data().getJSONObject("topics").getJSONObject(ztId);
        if (topic == null) {
            return Reply.status(404, "no topic " + ztId);
        }
        if (request.path.equals("/ott/topic/detail")) {
            JSONObject detail = (JSONObject) topic.clone();
            detail.remove("courses");
            return Reply.json(detail);
        }
        if (request.path.equals("/ott/topic/courses")) {
            return courses(topic.getJSONArray("courses"), request.param("page"), request.param("kindId"));
        }
        return Reply.status(404, "no such call: " + request.path);
    }

    /** The topics of the group that holds ztId, each with its title and the group's title. */
    private static JSONArray groupOf(String ztId) {
        JSONArray reply = new JSONArray();
        for (Object item : data().getJSONArray("groups")) {
            JSONObject group = (JSONObject) item;
            JSONArray ids = group.getJSONArray("topics");
            if (!ids.contains(ztId)) {
                continue;
            }
            for (Object id : ids) {
                JSONObject entry = new JSONObject();
                entry.put("zhztinfoid", id);
                entry.put("zhztinfo_title", data().getJSONObject("topics").getJSONObject((String) id).getString("title"));
                entry.put("group_title", group.getString("title"));
                reply.add(entry);
            }
        }
        return reply;
    }

    /** One page (from 1) of the courses, of one kind unless kindId is "-1". */
    private static Reply courses(JSONArray all, String pageParam, String kindId) {
        int page;
        try {
            page = Integer.parseInt(pageParam);
        } catch (NumberFormatException e) {
            return Reply.status(400, "page must be a number: " + pageParam);
        }
        if (page < 1) {
            return Reply.status(400, "pages start at 1");
        }
        JSONArray courses = new JSONArray();
        for (Object item : all) {
            JSONObject kind = ((JSONObject) item).getJSONObject("coursekind");
            if ("-1".equals(kindId) || kind != null && kindId.equals(kind.getString("kindname"))) {
                courses.add(item);
            }
        }
        int size = data().getIntValue("pageSize");
        int from = Math.min((page - 1) * size, courses.size());
        int to = Math.min(from + size, courses.size());
        JSONObject reply = new JSONObject();
        reply.put("result", new JSONArray(courses.subList(from, to)));
        reply.put("hasNext", to < courses.size());
        reply.put("nextPage", page + 1);
        return Reply.json(reply);
    }
}
