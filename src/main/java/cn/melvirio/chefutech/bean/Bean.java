/*
 * Serializable record with public fields only and no logic; its field names span goods, merchants,
 * shops, orders, coupons and comments. No field is initialised, so unset values stay null, 0, 0.0
 * or false. Nested data uses the six inner classes at the end plus the shopinfo field, which holds
 * another whole Bean. No serialVersionUID is declared, so Java derives one from the class
 * structure and any field change alters it.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;
import java.util.List;

public class Bean implements Serializable {
    public String id;
    public String merchant_id;
    public String brand_value;
    public String brand_text;
    public String sub_title;
    public String name;
    public String title;
    /**
     * price, ss, score, Latitude, Longitude, lng, lat and m are primitives that default to zero.
     * Most amounts, counts and ids are strings and need parsing before arithmetic.
     */
    public double price;
    public String category_id;
    public String category_name;
    public String cover_path;
    public String logo_path;
    public String intro;
    public String content;
    public String max_amount;
    public String min_amount;
    public String is_subscribe;
    public String type1_value;
    public String type1_text;
    public String type2_value;
    public String type2_text;
    public String type3_value;
    public String type3_text;
    public String type4_value;
    public String type4_text;
    public String intergral;
    public String is_recommend;
    public String is_valid;
    public String is_pub;
    public String is_del;
    public String add_dtime;
    public String merchant_accept_dtime;
    public String merchant_refuse_dtime;
    public String merchant_refuse_reason_text;
    public String merchant_refuse_reason_desc;
    public String add_manager_id;
    public String del_dtime;
    public String del_manager_id;
    public String sort_num;
    public int ss;
    public int score;
    public String mileage;
    /**
     * Separate from lowercase lat and lng further down; nothing in this class copies values
     * between the two pairs.
     */
    public double Latitude;
    public String address_sheng;
    public String address_shi;
    public String address_xian;
    public String address_details;
    public double Longitude;
    public String tel;
    public String sl_time;
    public String reason;
    public String status;
    public String order_status;
    public String pay_status;
    public String s_pay_amount;
    public String shop_id;
    public String order_no;
    public double lng;
    public double lat;
    public String pay_dtime;
    public String merchant_deal_status;
    public String appointment_status;
    public String appointment_dtime;
    public String trade_no;
    public String refuse_reason_text;
    public String refuse_reason_desc;
    public String serviceOrder_num;
    public String comment_rate;
    public String work_days;
    public String coupons_count;
    public String user_id;
    public String order_complete_count;
    public String soreturns_count;
    public String agree_dtime;
    public String begin_dtime;
    public String amount;
    public String coupons_merchant_id;
    public String coupons_type_id;
    public String type_id;
    public String area_ids;
    public String area_names;
    public double m;
    public String comment_num;
    public String comment_score;
    public String data_url;
    public String real_name;
    public String finish_dtime;
    public String lpn;
    public String avatar_path;
    public String busi_end;
    public String coupons_name;
    public String cancel_dtime;
    public String cancel_status;
    public String end_dtime;
    public String target_type_id;
    public String data_img_path;
    public String data_id;
    public String ac_in_amount;
    public String ac_remark;
    public String is_default;
    public String om_order_amount;
    public String user_collection_status;
    public String evaluate_score;
    public String no;
    public String y_pay_amount;
    public String tuidan_type;
    public String merchant_old_price;
    public String intergral_discount_amount;
    public String discount_amount;
    public String easemob_id;
    public String easemob_name;
    public String easemob_head_path;
    public String contact;
    public String contact_way;
    public String contact2;
    public String contact_way2;
    /**
     * The field and its type share the name employee. Java keeps type and variable names apart, so
     * the type here is the inner class below. userinfo, albums and merchant_reply work the same
     * way.
     */
    public employee employee;
    public String area;
    /**
     * services, itembusi and itembusi2 are independent lists that share the itembusis shape.
     */
    public List<itembusis> services;
    public List<itembusis> itembusi;
    /**
     * shopinfos and shop_info are separate fields of the inner shopinfo type, whereas the field
     * named shopinfo below is a Bean.
     */
    public shopinfo shopinfos;
    public List<itembusis> itembusi2;
    public String busi_begin;
    public shopinfo shop_info;
    public String hx_login_name;
    public Bean shopinfo;
    public boolean chek;
    public String qr_code_status;
    public String background_path;
    public List<albums> albums;
    public List<merchant_reply> merchant_reply;
    public userinfo userinfo;
    /**
     * coupons reuses the albums shape, so each coupon offers id, amount, max_amount, name and two
     * paths.
     */
    public List<albums> coupons;

    /**
     * Non-static inner class: each instance holds a hidden reference to an enclosing Bean. It is
     * created as outer.new employee(), and serializing it also writes that Bean. The other five
     * inner classes follow the same rule.
     */
    public class employee implements Serializable {
        public String id;
        public String nick_name;
        public String avatar_path;
        public String work_days;
    }

    /**
     * price and amount are strings here, although the outer price is a double.
     */
    public class itembusis implements Serializable {
        public String id;
        public String merchant_id;
        public String name;
        public String price;
        public String shop_id;
        public String category_id;
        public String type_id;
        public String sort_num;
        public String logo_path;
        public String service_cover_path;
        public String add_dtime;
        public String amount;
        public String service_name;
    }

    /**
     * lng and lat are strings here, unlike the outer double lng and lat, so moving values between
     * them needs parsing.
     */
    public class shopinfo implements Serializable {
        public String id;
        public String name;
        public String category_id;
        public String type_id;
        public String shop_id;
        public String merchant_id;
        public String lng;
        public String lat;
        public String tel;
        public String contact_way;
        public String busi_begin;
        public String busi_end;
        public String sort_num;
        public String area;
        public String avatar_path;
        public String background_path;
        public String price;
        public String order_complete_count;
        public String service_cover_path;
        public String add_dtime;
        public String hx_login_name;
        public String service_name;

    }

    /**
     * Holds only a content string; the outer merchant_reply field is a list of these.
     */
    public class merchant_reply implements Serializable {
        public String content;
    }

    public class albums implements Serializable {
        public String id;
        public String amount;
        public String max_amount;
        public String thumb_path;
        public String original_path;
        public String name;
    }

    public class userinfo implements Serializable {
        public String nick_name;
        public String avatar_path;
    }
}
