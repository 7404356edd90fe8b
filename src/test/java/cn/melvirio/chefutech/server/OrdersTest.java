package cn.melvirio.chefutech.server;

import static org.junit.Assert.assertEquals;

import cn.melvirio.chefutech.Screens;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The order server's rules; its helpers serve the order screens' tests. */
public class OrdersTest {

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

    @Before
    public void start() throws Exception {
        Backend.start();
    }

    /** The reply's message when it is not 200, else "200". */
    static String answer(String route, String... kv) throws Exception {
        JSONObject r = call(route, kv);
        return "200".equals(r.getString("code")) ? "200" : r.getString("message");
    }

    static final String[] WASH = { "shop_id", "s1", "services_id", "v1", "type_id", "2", "pay_way", "1" };

    static String[] with(String[] kv, String... more) {
        String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return all;
    }

    @Test
    public void userCallsNeedAKnownUser() throws Exception {
        for (String route : new String[] { "UserAddServiceOrder", "UserGetServiceOrderListBy", "UserCancelServiceOrder",
                "UserGetSOReturnsListBy", "UserGetBankListBy", "UserAddBank" }) {
            assertEquals(route, "请先登录", answer(route, "UID", "0"));
        }
    }

    @Test
    public void bookingChecksServiceTechnicianTimeAndCoupon() throws Exception {
        assertEquals("服务不存在", answer("UserAddServiceOrder", with(WASH, "shop_id", "s2")));
        assertEquals("服务不存在", answer("UserAddServiceOrder", with(WASH, "employee_id", "e3")));
        assertEquals("请选择预约时间", answer("UserAddServiceOrder", with(WASH, "type_id", "1", "appointment_dtime", ":00")));
        assertEquals("请选择未来的预约时间", answer("UserAddServiceOrder", with(WASH, "type_id", "1", "appointment_dtime", "2017-01-01 00:00:00")));
        assertEquals("优惠券不可用", answer("UserAddServiceOrder", with(WASH, "coupon_id", "uc3")));
        String[] wax = with(WASH, "services_id", "v3", "coupon_id", "uc3");
        assertEquals("100.00", book(wax).getString("s_pay_amount"));
        assertEquals("优惠券不可用", answer("UserAddServiceOrder", wax));
    }

    @Test
    public void listsFilterPageAndPutTheNewestFirst() throws Exception {
        JSONObject first = book(WASH);
        JSONObject second = book(WASH);
        JSONObject free = book(with(WASH, "type_id", "1", "pay_way", "", "appointment_dtime", "2049-01-01 08:00"));
        second.put("status", "3");
        assertEquals(2, call("UserGetServiceOrderListBy", "type_id", "2", "status", "0").getJSONArray("data").size());
        JSONObject page2 = call("UserGetServiceOrderListBy", "type_id", "2", "status", "0", "PageIndex", "2", "PageSize", "1");
        assertEquals(first.getString("id"), page2.getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(second.getString("id"), call("UserGetServiceOrderListBy", "type_id", "2", "status", "3")
                .getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(free.getString("id"), call("UserGetServiceOrderListBy", "type_id", "1", "status", "1")
                .getJSONArray("data").getJSONObject(0).getString("id"));
    }

    @Test
    public void ordersMoveOnlyFromTheirState() throws Exception {
        JSONObject o = book(WASH);
        String id = o.getString("id");
        assertEquals("该订单不能确认完成", answer("UserComfirmFinishServiceOrder", "id", id));
        assertEquals("该订单未支付", answer("UserSOReturnByALIPAY", "order_id", id, "amount", "30", "reason", "r", "imgs", "eA==",
                "ubk_no", "a", "ubk_name", "b"));
        assertEquals("200", answer("UserPayServiceOrder", "id", id));
        assertEquals("200", answer("UserOrderBackNotify", "trade_no", o.getString("trade_no")));
        assertEquals("该订单无需支付", answer("UserPayServiceOrder", "id", id));
        assertEquals("该订单不能取消", answer("UserCancelServiceOrder", "id", id));
        assertEquals("该订单不能评价", answer("UserDoCommentByOrder", "id", id));
        String[] refund = { "order_id", id, "amount", "30.00", "reason", "r", "imgs", "eA==", "bank_id", "none" };
        assertEquals("请选择银行卡", answer("UserSOReturnByBank", refund));
        assertEquals("退款金额有误", answer("UserSOReturnByALIPAY", with(refund, "amount", "30.01", "ubk_no", "a", "ubk_name", "b")));
        assertEquals("200", answer("UserSOReturnByALIPAY", with(refund, "ubk_no", "a", "ubk_name", "b")));
        assertEquals("该订单已申请退款", answer("UserSOReturnByALIPAY", with(refund, "ubk_no", "a", "ubk_name", "b")));
        o.put("tuidan_type", "3");
        assertEquals("200", answer("UserComfirmFinishServiceOrder", "id", id));
        assertEquals("200", answer("UserDoCommentByOrder", "id", id, "score1", "5.0", "score2", "4.0", "score3", "1.0", "content", "c"));
        assertEquals("该订单不能评价", answer("UserDoCommentByOrder", "id", id));
        assertEquals("200", answer("UserDoCommentByMSEmployee", "id", id));
        assertEquals(5, Backend.table("comments").size());
        assertEquals(3, Backend.table("comments").getJSONObject(4).getIntValue("score"));
    }

    @Test
    public void appointmentsCancelAndRebookOnlyWhenTheyMay() throws Exception {
        JSONObject o = book(with(WASH, "type_id", "1", "pay_way", "", "appointment_dtime", "2049-01-01 08:00"));
        String id = o.getString("id");
        assertEquals("该预约不能重新预约", answer("UserResubmitServiceOrder", "id", id, "appointment_dtime", "2049-02-01 08:00:00"));
        assertEquals("200", answer("UserCancelServiceOrder", "id", id));
        assertEquals("该订单不能取消", answer("UserCancelServiceOrder", "id", id));
        assertEquals("请选择预约时间", answer("UserResubmitServiceOrder", "id", id, "appointment_dtime", ":00"));
        assertEquals("200", answer("UserResubmitServiceOrder", "id", id, "appointment_dtime", "2049-02-01 08:00:00"));
        assertEquals("1", o.getString("appointment_status"));
        o.put("appointment_status", "2");
        o.put("merchant_deal_status", "2");
        assertEquals("该订单不能取消", answer("UserCancelServiceOrder", "id", id));
    }

    @Test
    public void bankCardsAreCheckedAndOnlyTheOwnerDeletesOne() throws Exception {
        assertEquals("银行卡信息有误", answer("UserAddBank", "bankinfo_id", "1189", "name", "小车", "no", "123"));
        assertEquals("请选择银行", answer("UserAddBank", "bankinfo_id", "x", "name", "小车", "no", "6217000000000000001"));
        assertEquals("200", answer("UserAddBank", "bankinfo_id", "1189", "name", "小车", "no", "6217000000000000001"));
        assertEquals("该银行卡已添加", answer("UserAddBank", "bankinfo_id", "1189", "name", "小车", "no", "6217000000000000001"));
        String card = Backend.table("bankcards").getJSONObject(0).getString("id");
        Backend.table("users").add(JSONObject.parseObject("{\"id\":\"u2\"}"));
        assertEquals("无此银行卡", answer("UserDeleteBank", "UID", "u2", "bank_id", card));
        assertEquals("200", answer("UserDeleteBank", "bank_id", card));
        assertEquals(0, call("UserGetBankListBy").getJSONArray("data").size());
    }
}
