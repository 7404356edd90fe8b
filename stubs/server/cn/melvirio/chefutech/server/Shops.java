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
                return Backend.ok(Backend.page(shops(p), p));
            }
        });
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
            shop.put("comment_num", String.valueOf(Backend.count("comments", "shop_id", shop.getString("id"))));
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
        double sum = 0;
        int n = 0;
        for (Object o : Backend.table("comments")) {
            JSONObject c = (JSONObject) o;
            if (shop.getString("id").equals(c.getString("shop_id"))) {
                sum += c.getDoubleValue("score");
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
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
