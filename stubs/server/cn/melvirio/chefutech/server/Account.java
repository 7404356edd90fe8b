package cn.melvirio.chefutech.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;

/** The backend's account, settings and app-text endpoints. */
class Account {

    static void register() {
        Backend.routes.put("GetVCode", p -> {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            Backend.table("vcodes").add(new JSONObject(true).fluentPut("mobile", p.get("Mobile")).fluentPut("code", code));
            JSONObject o = JSONObject.parseObject(Backend.reply("200", "发送成功", null));
            o.put("extra", new JSONObject().fluentPut("code", code));
            return o.toJSONString();
        });
        Backend.routes.put("UserReg", p -> {
            if (!issued(p.get("Mobile"), p.get("VCode"))) {
                return Backend.fail("验证码错误");
            }
            if (Backend.find("users", "mobile", p.get("Mobile")) != null) {
                return Backend.fail("该手机号已注册");
            }
            JSONObject u = new JSONObject(true);
            u.put("id", Backend.newId());
            u.put("mobile", p.get("Mobile"));
            u.put("login_name", p.get("Mobile"));
            u.put("pwd", p.get("Pwd"));
            u.put("nick_name", "");
            u.put("avatar_path", "");
            u.put("hx_login_name", "u" + p.get("Mobile"));
            u.put("hx_login_pwd", p.get("Pwd"));
            u.put("reg_dtime", String.valueOf(System.currentTimeMillis()));
            u.put("amount_point", "0");
            Backend.table("users").add(u);
            return Backend.ok(null);
        });
        Backend.routes.put("UserLoginByMobile", p -> issued(p.get("Mobile"), p.get("VCode"))
                ? info(Backend.find("users", "mobile", p.get("Mobile")), "该手机号未注册") : Backend.fail("验证码错误"));
        Backend.routes.put("UserLoginByLoginName", p -> {
            JSONObject u = Backend.find("users", "login_name", p.get("LoginName"));
            u = u != null ? u : Backend.find("users", "mobile", p.get("LoginName"));
            return info(u != null && u.getString("pwd").equals(p.get("Pwd")) ? u : null, "账号或密码错误");
        });
        Backend.routes.put("UserFindPwd", p -> {
            if (!issued(p.get("Mobile"), p.get("VCode"))) {
                return Backend.fail("验证码错误");
            }
            JSONObject u = Backend.find("users", "mobile", p.get("Mobile"));
            if (u == null) {
                return Backend.fail("该手机号未注册");
            }
            u.put("pwd", p.get("Pwd"));
            return Backend.ok(null);
        });
        Backend.routes.put("UserGetInfo", p -> info(Backend.user(p), "请先登录"));
        Backend.routes.put("UserModifyInfo", p -> {
            JSONObject u = Backend.user(p);
            if (u == null) {
                return Backend.fail("请先登录");
            }
            String pic = p.get("avatar_path");
            if (pic != null && !pic.isEmpty()) {
                String path = "/upload/avatar/" + Backend.newId() + ".jpg";
                Backend.files.put(path, Base64.getMimeDecoder().decode(pic.substring(pic.indexOf(',') + 1)));
                u.put("avatar_path", path);
            }
            u.put("nick_name", p.get("nick_name"));
            u.put("real_name", p.get("real_name"));
            return Backend.ok(null);
        });
        Backend.routes.put("UserModifyPwd", p -> {
            JSONObject u = Backend.user(p);
            if (u == null || !u.getString("pwd").equals(p.get("Old_Pwd"))) {
                return Backend.fail(u == null ? "请先登录" : "旧密码错误");
            }
            u.put("pwd", p.get("New_Pwd"));
            return Backend.ok(null);
        });
        Backend.routes.put("UserModifyMobile", p -> {
            JSONObject u = Backend.user(p);
            String mobile = p.get("New_Mobile");
            if (u == null || !u.getString("mobile").equals(p.get("Old_Mobile"))) {
                return Backend.fail(u == null ? "请先登录" : "原手机号不正确");
            }
            // The code was sent to the old phone.
            if (!issued(p.get("Old_Mobile"), p.get("VCode"))) {
                return Backend.fail("验证码错误");
            }
            if (Backend.find("users", "mobile", mobile) != null || Backend.find("users", "login_name", mobile) != null) {
                return Backend.fail("该手机号已注册");
            }
            if (u.getString("mobile").equals(u.getString("login_name"))) {
                u.put("login_name", mobile);
            }
            u.put("mobile", mobile);
            return Backend.ok(null);
        });
        Backend.routes.put("GetAppInfoByUser", p -> Backend.ok(Backend.table("app_info")));
        Backend.routes.put("GetAppVersionByUser", p -> Backend.ok(Backend.table("app_versions")));
        Backend.routes.put("GetDictCollectionsListBy", p -> {
            String type = p.get("type_id");
            JSONArray rows = type == null || type.isEmpty() ? Backend.table("faqs") : Backend.select("faqs", "type_id", type);
            return Backend.ok(Backend.page(rows, p));
        });
    }

    /** Whether GetVCode issued that code for that mobile. */
    private static boolean issued(String mobile, String code) {
        for (Object o : Backend.table("vcodes")) {
            JSONObject r = (JSONObject) o;
            if (mobile != null && code != null && mobile.equals(r.getString("mobile")) && code.equals(r.getString("code"))) {
                return true;
            }
        }
        return false;
    }

    /** The user as the app reads it (no password), with the count of coupons still to use. */
    private static String info(JSONObject u, String otherwise) {
        if (u == null) {
            return Backend.fail(otherwise);
        }
        JSONObject out = new JSONObject(true);
        out.putAll(u);
        out.remove("pwd");
        out.put("coupon_count", String.valueOf(Coupons.usable(u.getString("id")).size()));
        JSONArray rows = new JSONArray();
        rows.add(out);
        return Backend.ok(rows);
    }
}
