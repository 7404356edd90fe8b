package cn.melvirio.chefutech.server;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The message endpoints' rules that the screens cannot show. */
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static JSONObject call(String api, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return JSON.parseObject(Backend.routes.get(api).call(p));
    }

    /** Notices and feedback need a known user; feedback needs a text; nothing is stored when refused. */
    @Test
    public void refusesUnknownUsersAndEmptyFeedback() throws Exception {
        assertEquals("请先登录", call("UserGetMsgListBy", "UID", "0", "type_id", "1").getString("message"));
        assertEquals("请先登录", call("UserFeedback", "UID", "nobody", "type_id", "1", "content", "x").getString("message"));
        JSONObject empty = call("UserFeedback", "UID", "e625ca0f6b5f4f59b7ea314e33a58338", "type_id", "1", "content", " ");
        assertEquals("500", empty.getString("code"));
        assertEquals(0, Backend.table("feedbacks").size());
    }
}
