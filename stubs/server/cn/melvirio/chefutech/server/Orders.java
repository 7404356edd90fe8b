package cn.melvirio.chefutech.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

/**
 * The backend's order, payment, review, refund and bank-card endpoints. Orders live in "orders",
 * reviews in "comments" (employee_id "" for a shop review), refunds in "refunds", the bank catalog
 * in "banks" and the users' cards in "bankcards"; a coupon is a "user_coupons" row of the
 * "coupons" catalog. The merchant's steps (start the service, accept or refuse an appointment,
 * decide a refund) have no endpoint: they are changes of the data.
 */
class Orders {
    static final String NOTIFY = "http://www.service-host.example/UserOrderBackNotify";
    static int serial;

    static void register() {
        Backend.routes.put("UserAddServiceOrder", Orders::add);
        Backend.routes.put("UserGetServiceOrderListBy", p -> Backend.user(p) == null ? login() : Backend.ok(Backend.page(list(p), p)));
        Backend.routes.put("UserGetServiceOrderInfo", p -> {
            JSONObject o = order(p);
            if (o == null) {
                return missing(p);
            }
            if (o.getString("qr_code").isEmpty() && "1".equals(o.getString("merchant_deal_status"))) {
                o.put("qr_code", code());
            }
            JSONObject r = JSONObject.parseObject(reply(o));
            JSONObject extra = new JSONObject();
            if (!o.getString("qr_code").isEmpty()) {
                extra.put(o.getString("qr_code"), Base64.getEncoder().encodeToString(
                        Files.readAllBytes(new File("stubs/server/placeholder.png").toPath())));
            }
            r.put("extra", extra);
            return r.toJSONString();
        });
        Backend.routes.put("UserPayServiceOrder", p -> {
            JSONObject o = order(p);
            if (o == null || !"2".equals(o.getString("pay_status")) || "1".equals(o.getString("cancel_status"))) {
                return o == null ? missing(p) : Backend.fail("该订单无需支付");
            }
            return reply(payment(o));
        });
        Backend.routes.put("UserOrderBackNotify", p -> {
            JSONObject o = Backend.find("orders", "trade_no", p.containsKey("out_trade_no") ? p.get("out_trade_no") : p.get("trade_no"));
            if (o == null) {
                return Backend.fail("无此交易");
            }
            if ("2".equals(o.getString("pay_status"))) {
                o.put("pay_status", "1");
                o.put("pay_dtime", now());
                o.put("status", "3");
                o.put("qr_code", code());
            }
            return Backend.ok(null);
        });
        Backend.routes.put("UserCancelServiceOrder", p -> {
            JSONObject o = order(p);
            boolean appointment = o != null && "1".equals(o.getString("type_id"));
            if (o == null || "1".equals(o.getString("cancel_status")) || (appointment
                    ? "2".equals(o.getString("merchant_deal_status")) || o.getIntValue("status") > 3
                    : !"2".equals(o.getString("status")))) {
                return o == null ? missing(p) : Backend.fail("该订单不能取消");
            }
            if ("2".equals(o.getString("status"))) {
                o.put("status", "1");
            }
            o.put("cancel_status", "1");
            o.put("cancel_dtime", now());
            o.put("cancel_reason_text", p.get("cancel_reason_text"));
            o.put("cancel_reason_desc", p.get("cancel_reason_desc"));
            return Backend.ok(null);
        });
        Backend.routes.put("UserComfirmFinishServiceOrder", p -> {
            JSONObject o = order(p);
            if (o == null || !"34".contains(o.getString("status")) || !refundable(o) || "1".equals(o.getString("cancel_status"))) {
                return o == null ? missing(p) : Backend.fail("该订单不能确认完成");
            }
            o.put("status", "5");
            o.put("finish_dtime", now());
            return Backend.ok(null);
        });
        Backend.routes.put("UserResubmitServiceOrder", p -> {
            JSONObject o = order(p);
            if (o == null || !("1".equals(o.getString("cancel_status")) && "1".equals(o.getString("pay_status"))
                    || "2".equals(o.getString("merchant_deal_status")))) {
                return o == null ? missing(p) : Backend.fail("该预约不能重新预约");
            }
            String time = future(p.get("appointment_dtime"));
            if (time.startsWith("请")) {
                return Backend.fail(time);
            }
            o.put("appointment_dtime", time);
            o.put("appointment_status", "1");
            o.put("merchant_deal_status", "0");
            o.put("cancel_status", "0");
            for (String k : new String[] { "cancel_dtime", "merchant_accept_dtime", "merchant_refuse_dtime",
                    "merchant_refuse_reason_text", "merchant_refuse_reason_desc" }) {
                o.remove(k);
            }
            return Backend.ok(null);
        });
        Backend.routes.put("UserDoCommentByOrder", p -> {
            JSONObject o = order(p);
            if (o == null || !"5".equals(o.getString("status"))) {
                return o == null ? missing(p) : Backend.fail("该订单不能评价");
            }
            comment(o, p, "");
            o.put("status", "6");
            return Backend.ok(null);
        });
        Backend.routes.put("UserDoCommentByMSEmployee", p -> {
            JSONObject o = order(p);
            if (o == null || !"6".equals(o.getString("status"))) {
                return o == null ? missing(p) : Backend.fail("请先评价订单");
            }
            if (!o.getString("employee_id").isEmpty()) {
                for (Object c : Backend.select("comments", "order_id", o.getString("id"))) {
                    if (o.getString("employee_id").equals(((JSONObject) c).getString("employee_id"))) {
                        return Backend.fail("已评价");
                    }
                }
                comment(o, p, o.getString("employee_id"));
            }
            return Backend.ok(null);
        });
        Backend.routes.put("UserSOReturnByALIPAY", p -> refund(p, true));
        Backend.routes.put("UserSOReturnByBank", p -> refund(p, false));
        Backend.routes.put("UserGetSOReturnsListBy", p -> Backend.user(p) == null ? login()
                : Backend.ok(Backend.page(newest(Backend.select("refunds", "user_id", p.get("UID"))), p)));
        Backend.routes.put("GetBankinfoListBy", p -> Backend.ok(Backend.page(Backend.table("banks"), p)));
        Backend.routes.put("UserAddBank", p -> {
            JSONObject bank = Backend.find("banks", "id", p.get("bankinfo_id"));
            String no = p.get("no") == null ? "" : p.get("no");
            if (Backend.user(p) == null || bank == null || empty(p.get("name")) || !no.matches("\\d{16,19}")) {
                return Backend.user(p) == null ? login() : Backend.fail(bank == null ? "请选择银行" : "银行卡信息有误");
            }
            for (Object c : Backend.select("bankcards", "t_UserGuid", p.get("UID"))) {
                if (no.equals(((JSONObject) c).getString("no"))) {
                    return Backend.fail("该银行卡已添加");
                }
            }
            JSONObject card = new JSONObject(true);
            card.put("id", Backend.newId());
            card.put("t_OpenBankId", bank.getString("id"));
            card.put("t_BankUser", p.get("name"));
            card.put("t_UserGuid", p.get("UID"));
            card.put("no", no);
            card.put("bi_k_name", bank.getString("name"));
            card.put("t_AddDate", String.valueOf(System.currentTimeMillis()));
            card.put("add_dtime", now());
            Backend.table("bankcards").add(card);
            return Backend.ok(null);
        });
        Backend.routes.put("UserGetBankListBy", p -> {
            if (Backend.user(p) == null) {
                return login();
            }
            JSONArray cards = newest(Backend.select("bankcards", "t_UserGuid", p.get("UID")));
            for (Object c : cards) {
                JSONObject bank = Backend.find("banks", "id", ((JSONObject) c).getString("t_OpenBankId"));
                ((JSONObject) c).put("bankinfo", bank);
                ((JSONObject) c).put("bankPic", bank.getString("img_path_pc"));
            }
            return Backend.ok(Backend.page(cards, p));
        });
        Backend.routes.put("UserDeleteBank", p -> {
            JSONObject card = Backend.find("bankcards", "id", p.get("bank_id"));
            if (Backend.user(p) == null || card == null || !p.get("UID").equals(card.getString("t_UserGuid"))) {
                return Backend.user(p) == null ? login() : Backend.fail("无此银行卡");
            }
            Backend.table("bankcards").remove(card);
            return Backend.ok(null);
        });
    }

    /** Books a service: with pay_way an order to pay ("2"), without it a free appointment. */
    static String add(Map<String, String> p) {
        JSONObject user = Backend.user(p);
        JSONObject shop = Backend.find("shops", "id", p.get("shop_id"));
        JSONObject service = Backend.find("services", "id", p.get("services_id"));
        JSONObject employee = Backend.find("employees", "id", p.get("employee_id"));
        if (user == null) {
            return login();
        }
        if (shop == null || service == null || !shop.getString("id").equals(service.getString("shop_id"))
                || !empty(p.get("employee_id")) && (employee == null || !shop.getString("id").equals(employee.getString("shop_id")))) {
            return Backend.fail("服务不存在");
        }
        boolean appointment = "1".equals(p.get("type_id"));
        String time = appointment ? future(p.get("appointment_dtime")) : "";
        if (time.startsWith("请")) {
            return Backend.fail(time);
        }
        double price = service.getDoubleValue("price");
        double discount = 0;
        JSONObject uc = Backend.find("user_coupons", "id", p.get("coupon_id"));
        if (!empty(p.get("coupon_id"))) {
            JSONObject c = uc == null ? null : Backend.find("coupons", "id", uc.getString("coupon_id"));
            if (c == null || !user.getString("id").equals(uc.getString("user_id")) || !"0".equals(uc.getString("status"))
                    || price < c.getDoubleValue("min_amount")
                    || !"1".equals(c.getString("type_id")) && !shop.getString("merchant_id").equals(c.getString("merchant_id"))) {
                return Backend.fail("优惠券不可用");
            }
            discount = Math.min(price, c.getDoubleValue("amount"));
            uc.put("status", "1");
        }
        boolean free = empty(p.get("pay_way"));
        JSONObject o = new JSONObject(true);
        o.put("id", Backend.newId());
        o.put("no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++serial));
        o.put("order_no", o.getString("no"));
        o.put("trade_no", "T" + o.getString("no"));
        o.put("user_id", user.getString("id"));
        o.put("type_id", appointment ? "1" : "2");
        o.put("status", free ? "3" : "2");
        o.put("pay_status", free ? "1" : "2");
        o.put("appointment_status", appointment ? "1" : "0");
        o.put("merchant_deal_status", "0");
        o.put("cancel_status", "0");
        o.put("qr_code_status", "0");
        o.put("qr_code", "");
        o.put("tuidan_type", "0");
        o.put("merchant_id", shop.getString("merchant_id"));
        o.put("shop_id", shop.getString("id"));
        o.put("services_id", service.getString("id"));
        o.put("employee_id", employee == null ? "" : employee.getString("id"));
        o.put("coupon_id", empty(p.get("coupon_id")) ? "" : p.get("coupon_id"));
        o.put("pay_way", free ? "" : p.get("pay_way"));
        o.put("appointment_dtime", time);
        o.put("add_dtime", now());
        o.put("om_order_amount", money(price));
        o.put("discount_amount", discount > 0 ? money(discount) : "");
        o.put("y_pay_amount", money(price - discount));
        o.put("s_pay_amount", money(price - discount));
        JSONObject s = new JSONObject(true);
        s.put("id", service.getString("id"));
        s.put("category_id", service.getString("category_id"));
        s.put("service_name", service.getString("name"));
        s.put("price", money(price));
        s.put("amount", money(price - discount));
        s.put("service_cover_path", service.getString("cover_path"));
        o.put("services", new JSONArray());
        o.getJSONArray("services").add(s);
        JSONObject info = new JSONObject(true);
        for (String k : new String[] { "id", "merchant_id", "name", "tel", "area", "lat", "lng" }) {
            info.put(k, shop.get(k));
        }
        o.put("shopinfo", info);
        if (employee != null) {
            JSONObject e = new JSONObject(true);
            for (String k : new String[] { "id", "nick_name", "avatar_path", "work_days" }) {
                e.put(k, employee.getString(k));
            }
            o.put("employee", e);
        }
        Backend.table("orders").add(o);
        return reply(payment(o));
    }

    /** My orders (type_id 2: those to pay, by status, "0" all) or my appointments (type_id 1: by tab). */
    static JSONArray list(Map<String, String> p) {
        JSONArray rows = new JSONArray();
        String status = p.get("status") == null ? "0" : p.get("status");
        for (Object r : Backend.select("orders", "user_id", p.get("UID"))) {
            JSONObject o = (JSONObject) r;
            boolean cancelled = "1".equals(o.getString("cancel_status"));
            String deal = o.getString("merchant_deal_status");
            if ("1".equals(p.get("type_id")) ? "1".equals(o.getString("type_id")) && (status.equals("0")
                    || status.equals("1") && !cancelled && "1".equals(o.getString("appointment_status"))
                    || status.equals("2") && !cancelled && "1".equals(deal)
                    || status.equals("3") && !cancelled && "2".equals(deal)
                    || status.equals("4") && cancelled)
                    : !o.getString("pay_way").isEmpty() && (status.equals("0") || status.equals(o.getString("status")))) {
                rows.add(o);
            }
        }
        return newest(rows);
    }

    /** A refund request for a paid order with no refund open, of at most what was paid. */
    static String refund(Map<String, String> p, boolean alipay) {
        JSONObject o = order(p.get("UID"), p.get("order_id"));
        if (o == null) {
            return missing(p);
        }
        double amount = -1;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            // stays -1
        }
        JSONObject card = Backend.find("bankcards", "id", p.get("bank_id"));
        String error = !"1".equals(o.getString("pay_status")) || o.getString("pay_way").isEmpty() ? "该订单未支付"
                : !refundable(o) ? "该订单已申请退款"
                : amount <= 0 || amount > o.getDoubleValue("s_pay_amount") + 0.001 ? "退款金额有误"
                : empty(p.get("reason")) ? "请输入退款原因"
                : empty(p.get("imgs")) ? "请选择退款凭证"
                : alipay ? (empty(p.get("ubk_no")) || empty(p.get("ubk_name")) ? "请填写退款账户信息" : null)
                : card == null || !p.get("UID").equals(card.getString("t_UserGuid")) ? "请选择银行卡" : null;
        if (error != null) {
            return Backend.fail(error);
        }
        JSONObject r = new JSONObject(true);
        r.put("id", Backend.newId());
        r.put("no", "R" + o.getString("no"));
        r.put("user_id", p.get("UID"));
        r.put("order_id", o.getString("id"));
        r.put("amount", money(amount));
        r.put("s_pay_amount", money(amount));
        r.put("reason", p.get("reason"));
        r.put("tuidan_type", "2");
        r.put("add_dtime", now());
        if (alipay) {
            r.put("ubk_no", p.get("ubk_no"));
            r.put("ubk_name", p.get("ubk_name"));
        } else {
            r.put("bank_id", card.getString("id"));
        }
        r.put("shopinfo", o.get("shopinfo"));
        r.put("services", o.get("services"));
        r.put("albums", albums(p.get("imgs"), "refund"));
        Backend.table("refunds").add(r);
        o.put("tuidan_type", "2");
        return Backend.ok(null);
    }

    /** Stores a review of the order's shop (employee "") or of its technician. */
    static void comment(JSONObject o, Map<String, String> p, String employee) {
        double sum = 0;
        for (int i = 1; i <= 3; i++) {
            try {
                sum += Double.parseDouble(p.get("score" + i));
            } catch (RuntimeException e) {
                // an absent score counts 0
            }
        }
        JSONObject user = Backend.user(p);
        JSONObject c = new JSONObject(true);
        c.put("id", Backend.newId());
        c.put("order_id", o.getString("id"));
        c.put("shop_id", o.getString("shop_id"));
        c.put("merchant_id", o.getString("merchant_id"));
        c.put("employee_id", employee);
        c.put("user_id", user.getString("id"));
        c.put("category_id", o.getJSONArray("services").getJSONObject(0).getString("category_id"));
        c.put("score", (int) Math.round(sum / 3));
        c.put("content", p.get("content"));
        c.put("add_dtime", now());
        JSONObject info = new JSONObject(true);
        info.put("nick_name", user.getString("nick_name"));
        info.put("avatar_path", user.getString("avatar_path"));
        c.put("userinfo", info);
        c.put("albums", albums(p.get("imgs"), "comment"));
        c.put("merchant_reply", new JSONArray());
        Backend.table("comments").add(c);
    }

    /** Saves the comma-joined Base64 images as served files. */
    static JSONArray albums(String imgs, String kind) {
        JSONArray albums = new JSONArray();
        for (String img : empty(imgs) ? new String[0] : imgs.split(",")) {
            String path = "/upload/" + kind + "/" + Backend.newId() + ".jpg";
            Backend.files.put(path, Base64.getMimeDecoder().decode(img.substring(img.indexOf(';') + 1).replaceFirst("^base64,", "")));
            JSONObject a = new JSONObject(true);
            a.put("original_path", path);
            a.put("thumb_path", path);
            albums.add(a);
        }
        return albums;
    }

    static JSONObject payment(JSONObject o) {
        JSONObject r = new JSONObject(true);
        for (String k : new String[] { "id", "no", "trade_no" }) {
            r.put(k, o.getString(k));
        }
        r.put("amount", o.getString("y_pay_amount"));
        r.put("alipay_back_url", NOTIFY);
        r.put("weixin_back_url", NOTIFY);
        return r;
    }

    /** The appointment time as stored, or the message that refuses it. */
    static String future(String time) {
        if (empty(time) || time.equals(":00")) {
            return "请选择预约时间";
        }
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
            return d.getTime() < System.currentTimeMillis() - 60000 ? "请选择未来的预约时间"
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
        } catch (Exception e) {
            return "请选择预约时间";
        }
    }

    static boolean refundable(JSONObject o) {
        return "03".contains(o.getString("tuidan_type"));
    }

    static JSONObject order(Map<String, String> p) {
        return order(p.get("UID"), p.get("id"));
    }

    static JSONObject order(String uid, String id) {
        JSONObject o = Backend.find("orders", "id", id);
        return o != null && o.getString("user_id").equals(uid) ? o : null;
    }

    static String missing(Map<String, String> p) {
        return Backend.user(p) == null ? login() : Backend.fail("无此订单");
    }

    static String login() {
        return Backend.reply("401", "请先登录", null);
    }

    static String reply(JSONObject row) {
        JSONArray rows = new JSONArray();
        rows.add(row);
        return Backend.ok(rows);
    }

    /** Newest first, by add_dtime and then by the order they were added in. */
    static JSONArray newest(JSONArray rows) {
        JSONArray out = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i));
        }
        out.sort((a, b) -> ((JSONObject) b).getString("add_dtime").compareTo(((JSONObject) a).getString("add_dtime")));
        return out;
    }

    static String code() {
        return String.valueOf(100000000000L + (long) (Math.random() * 800000000000L));
    }

    static String money(double d) {
        return String.format(java.util.Locale.US, "%.2f", d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
