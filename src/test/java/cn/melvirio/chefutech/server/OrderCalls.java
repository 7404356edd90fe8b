package cn.melvirio.chefutech.server;

import static org.junit.Assert.assertEquals;

import cn.melvirio.chefutech.Screens;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** What the order screens' tests do to the backend replacement as their own setup. */
public final class OrderCalls {

    private OrderCalls() {
    }

    /** The order as the backend keeps it once its payment has come: paid, to serve, with its QR code. */
    public static JSONObject paid(JSONObject o) {
        o.put("pay_status", "1");
        o.put("status", "3");
        o.put("qr_code", Orders.code());
        return o;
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
