/*
 * Stores group profiles as EaseGroup JSON under the conversation id in two places: the ACache and
 * a private SharedPreferences file named "EaseGroup". getGroup reads the cache first and copies a
 * hit into the preferences. On a miss it reads the preferences and puts the value back into the
 * cache. setGroup writes the same JSON to both stores.
 */
package cn.melvirio.chefutech.chat;

import an.melvirio.appoaframework.utils.ACache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseGroup;

public class MyEaseGroupProfileProvider implements EaseUI.EaseGroupProfileProvider {

	private final String FILE_NAME = "EaseGroup";

	private Context context;
	private ACache mCache;
	private SharedPreferences mSp;

	public MyEaseGroupProfileProvider(Context context) {
		this.context = context;
		mCache = ACache.get(context);
		mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public EaseGroup getGroup(String username) {
		EaseGroup group = null;
		String str = mCache.getAsString(username);
		if (!TextUtils.isEmpty(str)) {
			// Every cache hit also writes to the preferences synchronously with commit, so both
			// stores hold the same string.
			mSp.edit().putString(username, str).commit();
			group = JSON.parseObject(str, EaseGroup.class);
		} else {
			// When neither store has the id, null is returned and nothing is written.
			str = mSp.getString(username, "");
			if (!TextUtils.isEmpty(str)) {
				mCache.put(username, str);
				group = JSON.parseObject(str, EaseGroup.class);
			}
		}
		return group;
	}

	public void setGroup(String username, String group_id, String group_avatar, String group_name) {
		// The EaseGroup is keyed by username, and group_id is stored as a separate field, so the
		// two can differ.
		EaseGroup group = new EaseGroup(username);
		group.setId(group_id);
		group.setAvatar(group_avatar);
		group.setGroupName(group_name);
		mCache.put(username, JSON.toJSONString(group));
		mSp.edit().putString(username, JSON.toJSONString(group)).commit();
	}
}
