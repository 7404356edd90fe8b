package cn.melvirio.chefutech.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The backend's car, insurance and rescue endpoints. */
class Cars {

    static final String[] CAR_FIELDS = { "type_id", "brand_value", "brand_text", "type1_value", "type1_text", "type2_value",
            "type2_text", "type3_value", "type3_text", "lpn", "mileage", "is_default" };

    static void register() {
        Backend.routes.put("UserGetCarsListBy", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                if (Backend.user(p) == null) {
                    return login();
                }
                List<Object> cars = new ArrayList<Object>(Backend.select("cars", "user_id", p.get("UID")));
                Collections.sort(cars, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        JSONObject x = (JSONObject) a, y = (JSONObject) b;
                        int d = y.getIntValue("is_default") - x.getIntValue("is_default");
                        return d != 0 ? d : Long.compare(y.getLongValue("add_dtime"), x.getLongValue("add_dtime"));
                    }
                });
                return Backend.ok(Backend.page(new JSONArray(cars), p));
            }
        });
        Backend.routes.put("UserAddCars", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                if (Backend.user(p) == null) {
                    return login();
                }
                JSONObject car = new JSONObject(true);
                car.put("id", Backend.newId());
                car.put("user_id", p.get("UID"));
                car.put("add_dtime", String.valueOf(System.currentTimeMillis()));
                if (Backend.count("cars", "user_id", p.get("UID")) == 0) {
                    p.put("is_default", "1");
                }
                Backend.table("cars").add(car);
                return save(car, p);
            }
        });
        Backend.routes.put("UserModifyCars", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONObject car = own(p);
                return car == null ? Backend.fail("没有这辆车") : save(car, p);
            }
        });
        Backend.routes.put("UserDeleteCars", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONObject car = own(p);
                if (car == null) {
                    return Backend.fail("没有这辆车");
                }
                Backend.table("cars").remove(car);
                JSONArray rest = Backend.select("cars", "user_id", p.get("UID"));
                if ("1".equals(car.getString("is_default")) && !rest.isEmpty()) {
                    ((JSONObject) rest.get(rest.size() - 1)).put("is_default", "1");
                }
                return Backend.reply("200", "删除成功", null);
            }
        });
        Backend.routes.put("UserPubInsurance", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                return request("insurances", p, "name", "contact_way", "category_id");
            }
        });
        Backend.routes.put("UserPubRescue", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONObject shop = Backend.find("shops", "id", p.get("shop_id"));
                if (shop == null || !"1".equals(shop.getString("rescue"))) {
                    return Backend.fail("该店铺不提供救援");
                }
                return request("rescues", p, "name", "contact_way", "reason_desc");
            }
        });
        Backend.routes.put("GetMSListByFirstaid", new Backend.Api() {
            @Override
            public String call(Map<String, String> p) {
                JSONArray rows = new JSONArray();
                for (Object o : Shops.shops(p)) {
                    if ("1".equals(((JSONObject) o).getString("rescue"))) {
                        rows.add(o);
                    }
                }
                return Backend.ok(Backend.page(rows, p));
            }
        });
    }

    static String login() {
        return Backend.reply("201", "请先登录", null);
    }

    /** The car that id names, if it is the UID's. */
    static JSONObject own(Map<String, String> p) {
        JSONObject car = Backend.find("cars", "id", p.get("id"));
        return car != null && Backend.user(p) != null && p.get("UID").equals(car.getString("user_id")) ? car : null;
    }

    /** Writes the sent fields into the car; a new default car takes the flag from the user's others. */
    static String save(JSONObject car, Map<String, String> p) {
        for (String f : CAR_FIELDS) {
            if (p.containsKey(f) || !car.containsKey(f)) {
                car.put(f, p.containsKey(f) ? p.get(f) : "");
            }
        }
        if (!"1".equals(car.getString("is_default"))) {
            car.put("is_default", "0");
        } else {
            for (Object o : Backend.select("cars", "user_id", car.getString("user_id"))) {
                if (o != car) {
                    ((JSONObject) o).put("is_default", "0");
                }
            }
        }
        return Backend.reply("200", "保存成功", null);
    }

    /** Stores a request from a user or a guest (UID "0") once its needed fields are there. */
    static String request(String table, Map<String, String> p, String... needed) {
        if (!"0".equals(p.get("UID")) && Backend.user(p) == null) {
            return login();
        }
        for (String f : needed) {
            if (p.get(f) == null || p.get(f).trim().isEmpty()) {
                return Backend.fail("缺少" + f);
            }
        }
        JSONObject r = new JSONObject(true);
        r.putAll(p);
        r.remove("Token");
        r.put("id", Backend.newId());
        r.put("status", "new");
        r.put("add_dtime", String.valueOf(System.currentTimeMillis()));
        Backend.table(table).add(r);
        return Backend.reply("200", "提交成功", null);
    }
}
