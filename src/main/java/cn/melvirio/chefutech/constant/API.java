/*
 * Holds the server base address, the endpoint URLs built from it, and helpers shared by the
 * network code. Responses are JSON objects whose string "code" of "200" means success: filterJson
 * checks it, parseJson turns the "data" array into typed objects, and parsemesage pulls out
 * "message" on failure. getUserId reads the logged-in Guid from shared preferences,
 * getChatUsername maps a Guid to a chat username, and getmap builds the token parameter map passed
 * to requests.
 */
package cn.melvirio.chefutech.constant;

import an.melvirio.appoaframework.utils.MD5;
import an.melvirio.appoaframework.utils.MyUtils;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members; the endpoint strings are plain concatenations of URL and a method name,
 * computed when the class loads.
 */
public final class API {
	// 域名或IP地址
	public static final String URL = "http://www.service-host.example/";
	/**
	 * Same host as URL.
	 */
	public static final String IP = "http://www.service-host.example/";
	// 图片动态访问ip
	 public static final String Images = "http://www.service-host.example:6005";
	// 支付回调地址
	public static final String NOTIFY_URL_WX = "http://www.service-host.example/shopwxpay/";
	public static final String NOTIFY_URL_ALI = "http://www.service-host.example/Alipay/notify_url.aspx";

	// 登录注册
	public static String UserReg = URL + "UserReg";
	/**
	 * Each endpoint below is URL plus the server method name, e.g. URL + "UserLoginByMobile".
	 */
	public static String UserLoginByMobile = URL + "UserLoginByMobile";
	public static String UserLoginByLoginName = URL + "UserLoginByLoginName";
	public static String UserModifyInfo = URL + "UserModifyInfo";
	public static String UserModifyPwd = URL + "UserModifyPwd";
	public static String UserModifyMobile = URL + "UserModifyMobile";
	public static String GetVCode = URL + "GetVCode";
	// 我的是首页
	public static String UserSignIn = URL + "UserSignIn";
	public static String GetCouponsListBy = URL + "GetCouponsListBy";
	public static String UserGetCouponListBy = URL + "UserGetCouponListBy";
	public static String UserGetCoupons = URL + "UserGetCoupons";
	public static String UserFeedback = URL + "UserFeedback";
	public static String UserGetCarsListBy = URL + "UserGetCarsListBy";
	public static String GetMSListByFirstaid = URL + "GetMSListByFirstaid";
	public static String GetMSListBy = URL + "GetMSListBy";
	public static String UserGetSOReturnsListBy = URL
			+ "UserGetSOReturnsListBy";
	public static String UserGetMsgListBy = URL + "UserGetMsgListBy";
	public static String GetCollectionListBy = URL + "GetCollectionListBy";
	public static String GetSSQXListBy2 = URL + "GetSSQXListBy2";
	public static String GetCategoryListBy2 = URL + "GetCategoryListBy2";
	// 保险
	public static String UserAddCars = URL + "UserAddCars";
	public static String UserModifyCars = URL + "UserModifyCars";
	public static String UserPubInsurance = URL + "UserPubInsurance";
	public static String UserPubRescue = URL + "UserPubRescue";
	public static String UserGetBankListBy = URL + "UserGetBankListBy";
	public static String UserAddBank = URL + "UserAddBank";
	public static String UserDeleteBank = URL + "UserDeleteBank";
	public static String GetBankinfoListBy = URL + "GetBankinfoListBy";
	public static String UserSOReturnByALIPAY = URL + "UserSOReturnByALIPAY";
	public static String UserSOReturnByBank = URL + "UserSOReturnByBank";
	// 紧急救援
	public static String GetMerchantInfo = URL + "GetMerchantInfo";
	public static String GetCategoryListBy = URL + "GetCategoryListBy";
	// 搜索页面
	public static String GetMSServicestListBy = URL + "GetMSServicestListBy";
	// 商家列表
	public static String UserDoCollection = URL + "UserDoCollection";
	// 服务人员列表
	public static String GetMSEmployeeListBy = URL + "GetMSEmployeeListBy";
	// 下单
	public static String UserAddServiceOrder = URL + "UserAddServiceOrder";
	public static String GetCityList = URL + "GetCityList";
	// 我的订单
	public static String UserGetServiceOrderListBy = URL
			+ "UserGetServiceOrderListBy";
	public static String UserCancelServiceOrder = URL
			+ "UserCancelServiceOrder";
	public static String UserComfirmFinishServiceOrder = URL
			+ "UserComfirmFinishServiceOrder";
	// 基础数据：获取收藏方式
	public static String GetDictCollectionsListBy = URL
			+ "GetDictCollectionsListBy";
	// 基础数据：获取平台联系方式信息
	public static String GetAppInfoByUser = URL + "GetAppInfoByUser";
	public static String GetAppVersionByUser = URL + "GetAppVersionByUser";
	// 基础数据：根据用户ID获取服务人员信息
	public static String GetMSEmployeetInfo = URL + "GetMSEmployeetInfo";
	// 基础数据：用户对订单进行点评
	public static String UserDoCommentByOrder = URL + "UserDoCommentByOrder";
	// 基础数据：用户对服务人员进行点评
	public static String UserDoCommentByMSEmployee = URL
			+ "UserDoCommentByMSEmployee";
	// 基础数据：获取环信聊天室
	public static String GetEasemobChatrooms = URL + "GetEasemobChatrooms";

	// 基础数据：支付宝或微信支付成功回调
	public static String UserOrderBackNotify = URL + "UserOrderBackNotify";
	// 基础数据：支付宝和微信或得订单给用于支付
	public static String GETPAYINFOBYORDER = URL + "UserPayServiceOrder";
	// 用户端：根据Guid，获取用户信息
	public static String UserGetInfo = URL + "UserGetInfo";
	// 基础数据：获取服务人员点评列表（平台评论和用户反馈）
	public static String GetMSCommentListBy = URL + "GetMSCommentListBy";
	// 基础数据：根据点评类型显示点评列表（平台评论和用户反馈）
	public static String GetMSCommentByCategory = URL + "GetMSCommentByCategory";
	// 基础数据：根据条件搜索城市
	public static String GetCityListBy = URL + "GetCityListBy";
	public static String GetAppADsByUser = URL + "GetAppADsByUser";
	public static String UserDeleteCars = URL + "UserDeleteCars";
	public static String UserFindPwd = URL + "UserFindPwd";
	public static String UserGetIntergralListBy = URL + "UserGetIntergralListBy";
	public static String UserResubmitServiceOrder = URL
			+ "UserResubmitServiceOrder";
	public static String UserGetServiceOrderInfo = URL
			+ "UserGetServiceOrderInfo";
	// 获取未阅读消息数量
	public static String message_unreadcount = URL + "message_unreadcount";

	/**
	 * 根据code解析json
	 * 
	 * @param json
	 * @return
	 */
	public static boolean filterJson(String json) {
		// Returns true only for a parseable object whose "code" reads as "200"; {"code":200} also
		// passes because org.json's getString converts the number. An empty or null string, a
		// missing code or malformed JSON gives false.
		boolean isTrue = false;
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				String code = object.getString("code");
				if (TextUtils.equals(code, "200")) {
					isTrue = true;
				} else {
					isTrue = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isTrue;
	}

	/**
	 * 解析data数组为列表，失败时返回空列表
	 */
	public static <T> List<T> parseJson(String json, Class<T> t) {
		// Starts empty so every failure path (empty input, non-200 code, no "data", a "data" value
		// that is not an array, a JSON error) returns an empty list rather than null.
		List<T> list = new ArrayList<T>();
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				String code = object.getString("code");
				if (TextUtils.equals(code, "200")) {
					if (object.has("data")) {
						JSONArray jsonarray = object.getJSONArray("data");
						// An empty array skips fastjson and returns the empty list; otherwise each
						// element is mapped onto class t.
						if (jsonarray != null && jsonarray.length() > 0) {
							list = JSON.parseArray(jsonarray.toString(), t);
							return list;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * code不为200时返回message
	 */
	public static String parsemesage(String json) {
		// Returns "" for empty input, for code "200", and when parsing fails, including a non-200
		// reply that lacks "message".
		String message = "";
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				String code = object.getString("code");
				if (TextUtils.equals(code, "200")) {
					return message;
				} else {
					message = object.getString("message");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	public static Map<String, String> getmap(String ID) {
		// The map carries a single "Token" entry, the MD5.GetMD5Code value of ID; callers can add
		// their own parameters to it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", MD5.GetMD5Code(ID));
		return params;
	}

	/**
	 * 获取当前用户ID
	 * 
	 * @return
	 */
	public static String getUserId() {
		// Reads the "Guid" preference with "" as default, so an empty result means no user id is
		// stored; the chat listeners test for this before saving notices.
		String user_id = (String) SpUtils.getData(MyUtils.getContext(), "Guid",
				"");
		return user_id;
	}

	/**
	 * 根据Guid生成环信用户名
	 * 
	 * @return
	 */
	public static String getChatUsername(String Guid) {
		// Encodes the Guid's bytes as Base64 on one line and lowercases the result, e.g. "Ab" →
		// bytes 0x41 0x62 → "QWI=" → "qwi="; an empty Guid comes back as "".
		String username = Guid;
		int flag = Base64.NO_WRAP;
		if (!TextUtils.isEmpty(Guid)) {
			username = Base64.encodeToString(Guid.getBytes(), flag);
		}
		return username.toLowerCase();
	}

}
