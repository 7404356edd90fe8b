package cn.melvirio.chefutech.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The rules of the car and rescue endpoints that the app's screens do not show. */
public class CarsServerTest {
    static final String USER = "e625ca0f6b5f4f59b7ea314e33a58338";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Cars are per user, the default comes first, and a stranger can neither list nor change them. */
    @Test
    public void carRules() throws Exception {
        String other = "{UID:'nobody',id:'c0a2'}";
        assertTrue(call("UserGetCarsListBy", other).contains("请先登录"));
        assertFalse(call("UserDeleteCars", other).contains("\"200\""));
        assertFalse(call("UserModifyCars", other).contains("\"200\""));
        assertEquals(2, Backend.table("cars").size());
        call("UserAddCars", "{UID:'" + USER + "',brand_text:'奥迪',is_default:'1'}");
        String list = call("UserGetCarsListBy", "{UID:'" + USER + "',PageIndex:'1',PageSize:'1'}");
        assertTrue(list, list.contains("奥迪") && !list.contains("大众"));
        assertEquals("0", Backend.find("cars", "id", "c0a1").getString("is_default"));
    }

    /** A rescue goes only to a shop that offers rescue; a guest (UID "0") may ask, a stranger may not. */
    @Test
    public void rescueRules() throws Exception {
        String ask = "name:'张三',contact_way:'13800000002',reason_desc:'没电'";
        assertFalse(call("UserPubRescue", "{UID:'0',shop_id:'s3'," + ask + "}").contains("\"200\""));
        assertFalse(call("UserPubRescue", "{UID:'nobody',shop_id:'s1'," + ask + "}").contains("\"200\""));
        assertTrue(call("UserPubRescue", "{UID:'0',shop_id:'s1'," + ask + "}").contains("\"200\""));
        assertEquals(1, Backend.table("rescues").size());
    }

    static String call(String api, String json) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
            p.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Backend.routes.get(api).call(p);
    }
}
