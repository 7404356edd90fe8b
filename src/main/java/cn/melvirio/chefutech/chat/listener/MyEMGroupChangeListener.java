/*
 * Forwards Hyphenate group events to the app through the local broadcast "action_group_changed".
 * Removal, destruction, auto-accepted invitations, owner changes and accepted join requests only
 * broadcast. An incoming join request is first stored as a NewFriendNotice of type 1, filled from
 * ChefuApp.groupProvider and ChefuApp.userProvider, and the broadcast follows whether or not the
 * save succeeds. Every other callback does nothing, so those events never reach the UI.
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
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.sql.ex.DbException;

import java.util.List;

public class MyEMGroupChangeListener implements EMGroupChangeListener {

	private Context context;
	private String currentUser;

	public MyEMGroupChangeListener(Context context) {
		this.context = context;
		currentUser = EMClient.getInstance().getCurrentUser();
	}

	@Override
	public void onInvitationReceived(String groupId, String groupName,
			String inviter, String reason) {
		// 收到群聊邀请
	}

	/**
	 * Invitation results, mute-list changes, admin changes and declined join requests have empty
	 * bodies and send no broadcast.
	 */
	@Override
	public void onInvitationAccepted(String groupId, String invitee,
			String reason) {
	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee,
			String reason) {

	}

	@Override
	public void onUserRemoved(String groupId, String groupName) {
		// Sent when the current user is removed from a group; receivers reload their group list.
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_group_changed"));
	}

	@Override
	public void onGroupDestroyed(String groupId, String groupName) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_group_changed"));
	}

	@Override
	public void onAutoAcceptInvitationFromGroup(String groupId, String inviter,
			String inviteMessage) {
		// 增加了群并且自动接受了群后，收到此回调
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_group_changed"));
	}

	@Override
	public void onMuteListAdded(String groupId, List<String> mutes,
			long muteExpire) {

	}

	@Override
	public void onMuteListRemoved(String groupId, List<String> mutes) {

	}

	@Override
	public void onAdminAdded(String groupId, String administrator) {

	}

	@Override
	public void onAdminRemoved(String groupId, String administrator) {

	}

	@Override
	public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_group_changed"));
	}

	/**
	 * 申请加入群被群主同意后回调
	 */
	@Override
	public void onRequestToJoinAccepted(String groupId, String groupName,
			String accepter) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("action_group_changed"));
	}

	@Override
	public void onRequestToJoinDeclined(String groupId, String groupName,
			String decliner, String reason) {

	}

	/**
	 * Only acts when a user id is stored (API.getUserId() not empty), so nothing is saved while
	 * logged out.
	 */
	@Override
	public void onRequestToJoinReceived(String groupId, String groupName,
			String applicant, String reason) {
		// 收到新的加群申请
		if (!TextUtils.isEmpty(API.getUserId())) {
			// Defaults used when no cache entry exists: empty ids and avatar, and the applicant's
			// chat username as the nickname.
			String received_user_id = "";
			String received_user_nick = applicant;
			String received_user_avatar = "";
			String group_id = "";
			// group_id comes from the cached EaseGroup and stays "" when the group is not cached,
			// while groupId below is the id passed in by the callback.
			if (ChefuApp.groupProvider.getGroup(groupId)!=null) {
				EaseGroup group = ChefuApp.groupProvider.getGroup(groupId);
				group_id = group.getId();
			}
			if (ChefuApp.userProvider.getUser(applicant)!=null) {
				EaseUser user = ChefuApp.userProvider.getUser(applicant);
				received_user_id = user.getId();
				received_user_nick = user.getNickname();
				received_user_avatar = user.getAvatar();
			}
			// Type 1 marks a join request; both the cached group_id and the callback's groupId are
			// stored, along with the groupName.
			NewFriendNotice newFriendNotice = new NewFriendNotice(API.getUserId(), 1, received_user_id, applicant, received_user_nick, received_user_avatar,group_id,groupId ,groupName, reason, 0);
			Log.i("收到加群申请", JSON.toJSONString(newFriendNotice));
			try {
				EaseUI.getInstance().getDbManager().save(newFriendNotice);
			} catch (DbException e) {
				e.printStackTrace();
			} finally{
				// Sent from finally, so listeners refresh even when saving the notice throws
				// DbException.
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						new Intent("action_group_changed"));
			}
		}
	}
}
