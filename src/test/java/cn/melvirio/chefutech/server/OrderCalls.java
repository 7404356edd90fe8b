package cn.melvirio.chefutech.server;

import static org.junit.Assert.assertEquals;

import cn.melvirio.chefutech.Screens;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/** What the order screens' tests do to the backend replacement as their own setup. */
public final class OrderCalls {

    private OrderCalls() {
    }

    /** Alipay pays from now on, and tells the server so as its notify call does. */
    public static void alipayPays() {
        PayTask.setResultStatus("9000");
        for (String route : new String[] { "UserAddServiceOrder", "UserPayServiceOrder" }) {
            final Backend.Api api = Backend.routes.get(route);
            Backend.routes.put(route, p -> {
                String reply = api.call(p);
                JSONObject r = JSONObject.parseObject(reply);
                if ("200".equals(r.getString("code"))) {
                    call("UserOrderBackNotify", "trade_no", r.getJSONArray("data").getJSONObject(0).getString("trade_no"));
                }
                return reply;
            });
        }
    }

    /** Calls an endpoint as the data file's user. */
    public static JSONObject call(String route, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("UID", Screens.USER);
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return JSONObject.parseObject(Backend.routes.get(route).call(p));
    }

    /** The order (as stored) of a booking made through the endpoint. */
    public static JSONObject book(String... kv) throws Exception {
        JSONObject r = call("UserAddServiceOrder", kv);
        assertEquals(r.toJSONString(), "200", r.getString("code"));
        return Backend.find("orders", "id", r.getJSONArray("data").getJSONObject(0).getString("id"));
    }

    /** The next call of the endpoint fails, as a dropped request would. */
    public static void failOnce(String route) {
        final Backend.Api api = Backend.routes.get(route);
        Backend.routes.put(route, p -> {
            Backend.routes.put(route, api);
            return Backend.fail("网络不稳定");
        });
    }
}
