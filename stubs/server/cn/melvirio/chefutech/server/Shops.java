package cn.melvirio.chefutech.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The backend's cities, banner and shop endpoints. */
class Shops {

    static void register() {
        Backend.routes.put("GetCityList", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                return Backend.ok(Backend.table("cities"));
            }
        });
        Backend.routes.put("GetCityListBy", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                for (Object o : Backend.table("cities")) {
                    JSONObject city = (JSONObject) o;
                    if (sameCity(city.getString("name"), p.get("city_name"))) {
                        return "1".equals(city.getString("open_status")) ? Backend.ok(null) : closed();
                    }
                }
                return closed();
            }
        });
        Backend.routes.put("GetAppADsByUser", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONObject row = new JSONObject();
                row.put("img_lbt", Backend.table("ads"));
                JSONArray rows = new JSONArray();
                rows.add(row);
                return Backend.ok(rows);
            }
        });
        Backend.routes.put("GetSSQXListBy2", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                return Backend.ok(Backend.select("districts", "p_id", p.get("p_id")));
            }
        });
        Backend.routes.put("GetCategoryListBy", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                return Backend.ok(Backend.page(categories(p), p));
            }
        });
        Backend.routes.put("GetCategoryListBy2", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONArray rows = Backend.page(categories(p), p);
                return rows.isEmpty() ? Backend.fail("暂无分类") : Backend.ok(rows);
            }
        });
        Backend.routes.put("GetMSListBy", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONArray rows = Backend.page(shops(p), p);
                // An empty later page, or no shop of that name, is "no more": the list screens say so.
                boolean none = rows.isEmpty() && (!"1".equals(p.getOrDefault("PageIndex", "1"))
                        || p.get("name") != null && !p.get("name").isEmpty());
                return none ? Backend.fail("暂无数据") : Backend.ok(rows);
            }
        });
        Backend.routes.put("GetMerchantInfo", p -> {
            JSONObject shop = Backend.find("shops", "id", p.get("MSID"));
            if (shop == null) {
                return Backend.fail("无此店铺");
            }
            JSONObject r = new JSONObject(true);
            r.put("id", shop.get("id"));
            r.put("merchant_id", shop.get("merchant_id"));
            r.put("hx_login_name", shop.get("hx_login_name"));
            r.put("coupons_count", String.valueOf(Backend.count("coupons", "merchant_id", shop.getString("merchant_id"))));
            r.put("serviceOrder_num", String.valueOf(Backend.count("orders", "shop_id", shop.getString("id"))));
            r.put("user_collection_status", collection(p.get("UID"), shop.getString("id")) == null ? "0" : "1");
            JSONObject info = new JSONObject(true);
            for (String k : new String[] {"id", "merchant_id", "name", "avatar_path", "area", "busi_begin", "busi_end"}) {
                info.put(k, shop.get(k));
            }
            info.put("contact_way", shop.get("tel"));
            info.put("lat", shop.getString("lat"));
            info.put("lng", shop.getString("lng"));
            r.put("shop_info", info);
            r.put("albums", new JSONArray());
            JSONArray cats = new JSONArray();
            for (Object c : shop.getJSONArray("category_ids")) {
                JSONObject cat = Backend.find("categories", "id", c);
                JSONObject item = new JSONObject(true);
                item.put("category_id", c);
                item.put("name", cat.get("name"));
                item.put("logo_path", cat.get("logo_path"));
                cats.add(item);
            }
            r.put("itembusi", cats);
            r.put("itembusi2", shop.get("itembusi2"));
            return Backend.ok(new JSONArray(Collections.<Object>singletonList(r)));
        });
        Backend.routes.put("GetMSServicestListBy", p -> Backend.ok(Backend.page(ofShop("services", p), p)));
        Backend.routes.put("GetMSEmployeeListBy", p -> Backend.ok(Backend.page(ofShop("employees", p), p)));
        Backend.routes.put("GetMSEmployeetInfo", p -> {
            JSONObject e = Backend.find("employees", "id", p.get("MSEID"));
            if (e == null) {
                return Backend.fail("无此技师");
            }
            JSONObject r = new JSONObject(true);
            r.putAll(e);
            List<JSONObject> cs = comments(null, p.get("MSEID"));
            JSONObject ss = new JSONObject(true);
            ss.put("score", cs.isEmpty() ? "" : String.valueOf(mean(cs)));
            ss.put("count", String.valueOf(cs.size()));
            r.put("ss", ss);
            return Backend.ok(new JSONArray(Collections.<Object>singletonList(r)));
        });
        Backend.routes.put("GetMSCommentListBy", p -> {
            String emp = p.get("MSEID") == null || p.get("MSEID").isEmpty() ? null : p.get("MSEID");
            String cat = p.get("category_id");
            JSONArray rows = new JSONArray();
            for (JSONObject c : comments(p.get("MSID"), emp)) {
                if (cat == null || cat.isEmpty() || cat.equals("0") || cat.equals(c.getString("category_id"))) {
                    JSONObject r = new JSONObject(true);
                    r.putAll(c);
                    JSONObject u = Backend.find("users", "id", c.get("user_id"));
                    if (u != null) {
                        JSONObject ui = new JSONObject(true);
                        ui.put("nick_name", u.get("nick_name"));
                        ui.put("avatar_path", u.get("avatar_path"));
                        r.put("userinfo", ui);
                    }
                    rows.add(r);
                }
            }
            return Backend.ok(Backend.page(rows, p));
        });
        Backend.routes.put("GetMSCommentByCategory", p -> {
            JSONObject shop = Backend.find("shops", "id", p.get("MSID"));
            if (shop == null) {
                return Backend.fail("无此店铺");
            }
            JSONArray rows = new JSONArray();
            for (Object c : shop.getJSONArray("category_ids")) {
                List<JSONObject> cs = new ArrayList<>();
                for (JSONObject comment : comments(shop.getString("id"), null)) {
                    if (c.equals(comment.getString("category_id"))) {
                        cs.add(comment);
                    }
                }
                JSONObject r = new JSONObject(true);
                // the row's own number, apart from the category it scores
                r.put("id", String.valueOf(rows.size() + 1));
                r.put("category_id", c);
                r.put("category_name", Backend.find("categories", "id", c).get("name"));
                r.put("ss", (int) Math.round(mean(cs)));
                rows.add(r);
            }
            return Backend.ok(rows);
        });
        Backend.routes.put("UserDoCollection", p -> {
            JSONObject shop = Backend.find("shops", "id", p.get("MSID"));
            if (Backend.user(p) == null || shop == null) {
                return Backend.fail(shop == null ? "无此店铺" : "请先登录");
            }
            JSONObject c = collection(p.get("UID"), shop.getString("id"));
            if (c != null) {
                Backend.table("collections").remove(c);
                return Backend.reply("200", "已取消收藏!", null);
            }
            c = new JSONObject(true);
            c.put("id", Backend.newId());
            c.put("user_id", p.get("UID"));
            c.put("shop_id", shop.get("id"));
            c.put("merchant_id", shop.get("merchant_id"));
            Backend.table("collections").add(0, c);
            return Backend.reply("200", "已收藏!", null);
        });
        Backend.routes.put("GetCollectionListBy", p -> {
            if (Backend.user(p) == null) {
                return Backend.fail("请先登录");
            }
            JSONArray rows = new JSONArray();
            for (Object o : Backend.select("collections", "user_id", p.get("UID"))) {
                JSONObject r = new JSONObject(true);
                r.putAll(Backend.find("shops", "id", ((JSONObject) o).get("shop_id")));
                r.put("shop_id", r.get("id"));
                rows.add(r);
            }
            return Backend.ok(Backend.page(rows, p));
        });
    }

    /** The user's collection of that shop, or null. */
    static JSONObject collection(String uid, String shopId) {
        for (Object o : Backend.select("collections", "user_id", uid)) {
            if (shopId.equals(((JSONObject) o).getString("shop_id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The shop MSID's services or employees, in category_id ("" or "0": all). */
    static JSONArray ofShop(String table, Map<String, String> p) {
        String cat = p.get("category_id");
        JSONArray rows = new JSONArray();
        for (Object o : Backend.select(table, "shop_id", p.get("MSID"))) {
            JSONObject r = (JSONObject) o;
            if (cat == null || cat.isEmpty() || cat.equals("0") || cat.equals(r.getString("category_id"))
                    || r.containsKey("category_ids") && r.getJSONArray("category_ids").contains(cat)) {
                rows.add(r);
            }
        }
        return rows;
    }

    /**
     * Reviews, newest first: of a technician when employee is given, else the shop's own reviews
     * (employee_id empty).
     */
    static List<JSONObject> comments(String shopId, String employee) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : Backend.table("comments")) {
            JSONObject c = (JSONObject) o;
            String e = c.getString("employee_id") == null ? "" : c.getString("employee_id");
            if (employee != null ? employee.equals(e) : e.isEmpty() && c.getString("shop_id").equals(shopId)) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> b.getString("add_dtime").compareTo(a.getString("add_dtime")));
        return rows;
    }

    static double mean(List<JSONObject> cs) {
        double sum = 0;
        for (JSONObject c : cs) {
            sum += c.getDoubleValue("score");
        }
        return cs.isEmpty() ? 0 : sum / cs.size();
    }

    /** Categories of type_id under parent_id ("" and "0" both mean the top level). */
    static JSONArray categories(Map<String, String> p) {
        String parent = p.get("parent_id") == null || p.get("parent_id").isEmpty() ? "0" : p.get("parent_id");
        JSONArray rows = new JSONArray();
        for (Object o : Backend.select("categories", "type_id", p.get("type_id"))) {
            if (parent.equals(((JSONObject) o).getString("parent_id"))) {
                rows.add(o);
            }
        }
        return rows;
    }

    static String closed() {
        return Backend.reply("201", "该城市尚未开通", null);
    }

    /** City names match with or without the trailing 市; an empty name matches every city. */
    static boolean sameCity(String a, String b) {
        return b == null || b.isEmpty() || a.replace("市", "").equals(b.replace("市", ""));
    }

    /** The shops that the search asks for, each with its distance m from lat/lng, in the asked order. */
    static JSONArray shops(Map<String, String> p) {
        double lat = number(p.get("lat"));
        double lng = number(p.get("lng"));
        String name = p.get("name");
        String district = p.get("address_xian");
        String category = p.get("category_id");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : Backend.table("shops")) {
            JSONObject shop = (JSONObject) o;
            if (!sameCity(shop.getString("address_shi"), p.get("address_shi"))
                    || name != null && !shop.getString("name").contains(name)
                    || district != null && !district.isEmpty() && !district.equals("全部")
                        && !district.equals(shop.getString("address_xian"))
                    || category != null && !category.isEmpty() && !category.equals("0")
                        && !shop.getJSONArray("category_ids").contains(category)
                    || "1".equals(p.get("is_subscribe")) && !"1".equals(shop.getString("is_subscribe"))) {
                continue;
            }
            shop.put("m", Math.round(distance(lat, lng, shop.getDoubleValue("lat"), shop.getDoubleValue("lng"))));
            shop.put("Latitude", shop.get("lat"));
            shop.put("Longitude", shop.get("lng"));
            shop.put("serviceOrder_num", String.valueOf(Backend.count("orders", "shop_id", shop.getString("id"))));
            shop.put("comment_num", String.valueOf(comments(shop.getString("id"), null).size()));
            found.add(shop);
        }
        final String sort = p.get("sort_type") == null ? "" : p.get("sort_type");
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (sort.equals("e_desc")) {
                    return Double.compare(score(b), score(a));
                } else if (sort.equals("o_desc")) {
                    return b.getIntValue("serviceOrder_num") - a.getIntValue("serviceOrder_num");
                } else if (sort.equals("d_asc")) {
                    return Double.compare(a.getDoubleValue("m"), b.getDoubleValue("m"));
                }
                int byRecommend = b.getIntValue("is_recommend") - a.getIntValue("is_recommend");
                return byRecommend != 0 ? byRecommend : a.getIntValue("sort_num") - b.getIntValue("sort_num");
            }
        });
        return new JSONArray(new ArrayList<Object>(found));
    }

    /** A shop's mean review score, 0 without reviews. */
    static double score(JSONObject shop) {
        return mean(comments(shop.getString("id"), null));
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
