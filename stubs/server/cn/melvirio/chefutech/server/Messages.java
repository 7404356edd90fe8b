package cn.melvirio.chefutech.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

/** The backend's message, notice, feedback and chat-room endpoints. */
class Messages {

    static void register() {
        Backend.routes.put("GetEasemobChatrooms", p -> Backend.ok(Backend.table("chatrooms")));
        // Notices of a type (1 system, 2 promotions): the global ones and the user's own, newest first.
        Backend.routes.put("UserGetMsgListBy", p -> {
            if (Backend.user(p) == null) {
                return Backend.fail("请先登录");
            }
            JSONArray rows = new JSONArray();
            for (Object o : Backend.select("messages", "type_id", p.get("type_id"))) {
                String to = ((JSONObject) o).getString("user_id");
                if (to == null || to.isEmpty() || to.equals(p.get("UID"))) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("add_dtime"), ((JSONObject) a).getLongValue("add_dtime")));
            return Backend.ok(Backend.page(rows, p));
        });
        // A suggestion (type 1) or complaint (type 2); the photos (Base64 joined by ",") are kept as files.
        Backend.routes.put("UserFeedback", p -> {
            if (Backend.user(p) == null) {
                return Backend.fail("请先登录");
            }
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                return Backend.fail("请输入内容");
            }
            JSONObject r = new JSONObject(true);
            r.put("id", Backend.newId());
            r.put("user_id", p.get("UID"));
            r.put("type_id", p.get("type_id"));
            r.put("content", content);
            JSONArray imgs = new JSONArray();
            for (String img : p.getOrDefault("imgs", "").split(",")) {
                img = img.replaceFirst("^data:image/[^;]*;base64", "").trim();
                if (!img.isEmpty()) {
                    String path = "/upload/feedback/" + Backend.newId() + ".png";
                    Backend.files.put(path, Base64.getMimeDecoder().decode(img));
                    imgs.add(path);
                }
            }
            r.put("imgs", imgs);
            r.put("add_dtime", String.valueOf(System.currentTimeMillis()));
            Backend.table("feedbacks").add(r);
            return Backend.ok(null);
        });
    }
}
