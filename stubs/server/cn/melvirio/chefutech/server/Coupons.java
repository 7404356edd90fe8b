package cn.melvirio.chefutech.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The backend's coupon, sign-in and points endpoints. Tables: coupons (the catalog: type_id 1
 * platform, 2 shop with merchant_id; signin "1" = granted by the daily sign-in), user_coupons
 * (id, user_id, coupon_id, status "0" unused / "1" used), signins (user_id, day) and points (the
 * ledger: user_id, ac_in_amount, ac_remark, add_dtime); users.amount_point is the balance.
 */
class Coupons {

    /** Points that one daily sign-in gives. */
    static final int SIGNIN_POINTS = 10;

    static void register() {
        Backend.routes.put("GetCouponsListBy", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                String merchant = p.get("merchant_id");
                JSONArray rows = new JSONArray();
                for (Object o : Backend.select("coupons", "type_id", p.get("type_id"))) {
                    JSONObject c = (JSONObject) o;
                    if (valid(c) && !"1".equals(c.getString("signin")) && ("1".equals(c.getString("type_id"))
                            || merchant == null || merchant.isEmpty() || merchant.equals(c.getString("merchant_id")))) {
                        JSONObject row = (JSONObject) c.clone();
                        row.put("coupons_count", String.valueOf(held(p.get("UID"), c.getString("id")).size()));
                        rows.add(row);
                    }
                }
                return Backend.ok(Backend.page(rows, p));
            }
        });
        Backend.routes.put("UserGetCoupons", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONObject user = Backend.user(p);
                JSONObject c = Backend.find("coupons", "id", p.get("coupons_id"));
                if (user == null) {
                    return Backend.fail("请先登录");
                } else if (c == null || !valid(c)) {
                    return Backend.fail("该优惠券不存在或已过期");
                } else if (!held(user.getString("id"), c.getString("id")).isEmpty()) {
                    return Backend.fail("您已领取该优惠券");
                }
                give(user, c);
                return Backend.ok(null);
            }
        });
        Backend.routes.put("UserGetCouponListBy", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                if (Backend.user(p) == null) {
                    return Backend.fail("请先登录");
                }
                JSONArray rows = new JSONArray();
                for (Object o : usable(p.get("UID"))) {
                    JSONObject uc = (JSONObject) o;
                    JSONObject c = Backend.find("coupons", "id", uc.getString("coupon_id"));
                    String type = p.get("type_id");
                    if (type == null || type.isEmpty() || type.equals(c.getString("type_id"))) {
                        JSONObject row = (JSONObject) uc.clone();
                        row.put("name", c.get("name"));
                        row.put("coupons_name", c.get("name"));
                        row.put("amount", c.get("amount"));
                        row.put("min_amount", c.get("min_amount"));
                        row.put("begin_dtime", c.get("begin_dtime"));
                        row.put("end_dtime", c.get("end_dtime"));
                        row.put("coupons_type_id", c.get("type_id"));
                        row.put("coupons_merchant_id", c.get("merchant_id"));
                        row.put("coupons_count", "1");
                        rows.add(row);
                    }
                }
                return Backend.ok(Backend.page(rows, p));
            }
        });
        Backend.routes.put("UserSignIn", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONObject user = Backend.user(p);
                if (user == null) {
                    return Backend.fail("请先登录");
                }
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                for (Object o : Backend.select("signins", "user_id", user.getString("id"))) {
                    if (day.equals(((JSONObject) o).getString("day"))) {
                        return Backend.fail("今天已签到");
                    }
                }
                JSONObject signin = new JSONObject();
                signin.put("user_id", user.getString("id"));
                signin.put("day", day);
                Backend.table("signins").add(signin);
                credit(user, SIGNIN_POINTS, "每日签到");
                JSONArray coupons = new JSONArray();
                for (Object o : Backend.select("coupons", "signin", "1")) {
                    JSONObject c = (JSONObject) o;
                    if (valid(c) && held(user.getString("id"), c.getString("id")).isEmpty()) {
                        give(user, c);
                        JSONObject a = new JSONObject();
                        a.put("id", c.get("id"));
                        a.put("name", c.get("name"));
                        a.put("amount", c.get("amount"));
                        // the sign-in dialog shows max_amount as the spend needed
                        a.put("max_amount", c.get("min_amount"));
                        coupons.add(a);
                    }
                }
                JSONObject row = new JSONObject();
                row.put("intergral", String.valueOf(SIGNIN_POINTS));
                row.put("coupons", coupons);
                JSONArray rows = new JSONArray();
                rows.add(row);
                return Backend.ok(rows);
            }
        });
        Backend.routes.put("UserGetIntergralListBy", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                if (Backend.user(p) == null) {
                    return Backend.fail("请先登录");
                }
                JSONArray rows = new JSONArray();
                for (Object o : Backend.select("points", "user_id", p.get("UID"))) {
                    rows.add(0, o);
                }
                rows = Backend.page(rows, p);
                return rows.isEmpty() && "1".equals(p.get("PageIndex")) ? Backend.fail("暂无记录") : Backend.ok(rows);
            }
        });
    }

    /** The user's coupons still to use: unused, of a catalog coupon within its validity time. */
    static JSONArray usable(String userId) {
        JSONArray rows = new JSONArray();
        for (Object o : Backend.select("user_coupons", "user_id", userId)) {
            JSONObject uc = (JSONObject) o;
            if ("0".equals(uc.getString("status")) && valid(Backend.find("coupons", "id", uc.getString("coupon_id")))) {
                rows.add(uc);
            }
        }
        return rows;
    }

    /** The catalog coupon is within its validity time (null or expired: not). */
    static boolean valid(JSONObject c) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return c != null && c.getString("begin_dtime").compareTo(now) <= 0 && c.getString("end_dtime").compareTo(now) >= 0;
    }

    /** The user's coupons (used or not) of that catalog coupon. */
    static JSONArray held(String userId, String couponId) {
        JSONArray rows = new JSONArray();
        for (Object o : Backend.select("user_coupons", "user_id", userId)) {
            if (couponId.equals(((JSONObject) o).getString("coupon_id"))) {
                rows.add(o);
            }
        }
        return rows;
    }

    static void give(JSONObject user, JSONObject c) {
        JSONObject uc = new JSONObject();
        uc.put("id", Backend.newId());
        uc.put("user_id", user.getString("id"));
        uc.put("coupon_id", c.getString("id"));
        uc.put("status", "0");
        Backend.table("user_coupons").add(uc);
    }

    /** Adds a ledger row and raises the user's amount_point. */
    static void credit(JSONObject user, int points, String remark) {
        JSONObject row = new JSONObject();
        row.put("id", Backend.newId());
        row.put("user_id", user.getString("id"));
        row.put("ac_in_amount", String.valueOf(points));
        row.put("ac_remark", remark);
        row.put("add_dtime", String.valueOf(System.currentTimeMillis()));
        Backend.table("points").add(row);
        user.put("amount_point", String.valueOf(user.getIntValue("amount_point") + points));
    }
}
