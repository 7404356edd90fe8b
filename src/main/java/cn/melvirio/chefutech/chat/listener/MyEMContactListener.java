/*
 * Turns contact events from the Hyphenate chat SDK into the local broadcast
 * "action_contact_changed" so that screens listening for it can refresh. Added, deleted and
 * accepted contacts only broadcast. An incoming friend invitation first becomes a NewFriendNotice
 * row built from the cached profile in ChefuApp.userProvider, which is saved through the EaseUI
 * database manager before the broadcast. A declined request produces nothing.
 */
package cn.melvirio.chefutech.chat.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.NewFriendNotice;
import cn.melvirio.chefutech.constant.API;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.sql.ex.DbException;

public class MyEMContactListener implements EMContactListener {

	private Context context;
	private String currentUser;

	public MyEMContactListener(Context context) {
		this.context = context;
		// Read once at construction, so this holds the user who was logged in when the listener
		// was built.
		currentUser = EMClient.getInstance().getCurrentUser();
	}

	@Override
	public void onContactAdded(String username) {
		// 增加了联系人时回调此方法
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_contact_changed"));
	}

	@Override
	public void onContactDeleted(String username) {
		// 被删除时回调此方法
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_contact_changed"));
	}

	@Override
	public void onContactInvited(String username, String reason) {
		// 收到好友邀请
		if (!TextUtils.isEmpty(API.getUserId())) {
			 // Defaults used when no profile is cached for the inviter: id and avatar stay empty
			 // and the nickname falls back to the chat username.
			 String received_user_id = "";
			 String received_user_nick = username;
			 String received_user_avatar = "";
			// A cached profile replaces all three defaults, including a null nickname or avatar if
			// the cached user has none.
			if (ChefuApp.userProvider.getUser(username) != null) {
			   EaseUser user = ChefuApp.userProvider.getUser(username);
			   received_user_id = user.getId();
			   received_user_nick = user.getNickname();
			   received_user_avatar = user.getAvatar();
			}
			// Type 0 marks a friend request (the group listener uses 1); the three group fields
			// are empty strings because no group is involved.
			NewFriendNotice newFriendNotice = new NewFriendNotice(API.getUserId(), 0, received_user_id, username, received_user_nick, received_user_avatar, "", "", "", reason, 0);
			Log.i("收到好友申请", JSON.toJSONString(newFriendNotice));
			try {
				EaseUI.getInstance().getDbManager().save(newFriendNotice);
			} catch (DbException e) {
				e.printStackTrace();
			} finally{
				// Inside finally, so the refresh broadcast still goes out when the save throws
				// DbException.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_contact_changed"));
			}
		}
	}

	@Override
	public void onFriendRequestAccepted(String username) {
		// 好友请求被同意
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_contact_changed"));
	}

	@Override
	public void onFriendRequestDeclined(String username) {
		// 好友请求被拒绝
	}

}
