/*
 * Keeps EaseUser profiles as JSON under the chat username in two places, the ACache and a private
 * "EaseUser" preferences file. getUser tries the cache first and copies any hit into the
 * preferences. When the cache misses, it reads the preferences and refills the cache. setUser
 * serializes once per store and commits the preferences write.
 */
package cn.melvirio.chefutech.chat;

import an.melvirio.appoaframework.utils.ACache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class MyEaseUserProfileProvider implements EaseUI.EaseUserProfileProvider {

	private final String FILE_NAME = "EaseUser";

	private Context context;
	private ACache mCache;
	private SharedPreferences mSp;

	public MyEaseUserProfileProvider(Context context) {
		this.context = context;
		mCache = ACache.get(context);
		mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public EaseUser getUser(String username) {
		EaseUser user = null;
		String str = mCache.getAsString(username);
		if (!TextUtils.isEmpty(str)) {
			// The cached JSON is written to the preferences on every read hit, with a synchronous
			// commit.
			mSp.edit().putString(username, str).commit();
			user = JSON.parseObject(str, EaseUser.class);
		} else {
			// With both stores empty for this name, the method returns null.
			str = mSp.getString(username, "");
			if (!TextUtils.isEmpty(str)) {
				mCache.put(username, str);
				user = JSON.parseObject(str, EaseUser.class);
			}
		}
		return user;
	}

	public void setUser(String username, String user_id, String user_avatar, String user_nick) {
		// The username is the storage key, and user_id is kept as a separate field; ChatActivity
		// stores the service account with the two equal.
		EaseUser user = new EaseUser(username);
		user.setId(user_id);
		user.setAvatar(user_avatar);
		user.setNickname(user_nick);
		mCache.put(username, JSON.toJSONString(user));
		mSp.edit().putString(username, JSON.toJSONString(user)).commit();
	}
}
