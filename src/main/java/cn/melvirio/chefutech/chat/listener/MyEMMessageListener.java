/*
 * For each incoming chat message, caches the sender's profile (and the group's, for group
 * messages) from attributes carried on the message. It then raises the EaseUI notification and
 * sends the local broadcast "action_new_message_received". The cached data is what other listeners
 * later read from ChefuApp.userProvider and groupProvider. Command, change, delivery and read
 * callbacks are ignored.
 */
package cn.melvirio.chefutech.chat.listener;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.constant.Loger;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.List;

public class MyEMMessageListener implements EMMessageListener {

	private Context context;
	private String currentUser;

	public MyEMMessageListener(Context context) {
		this.context = context;
		currentUser = EMClient.getInstance().getCurrentUser();
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (int i = 0; i < messages.size(); i++) {
			// 缓存发送者（及群）的资料，再通知新消息
			EMMessage message = messages.get(i);
			// GroupChat has no break, so it falls through into Chat: group messages cache both the
			// group and the sender.
			switch (message.getChatType()) {
			case GroupChat:
				// Missing attributes read as "", so a group is cached with empty fields when the
				// sender did not attach them.
				String group_id = message.getStringAttribute("group_id", "");
				String group_avatar = message
						.getStringAttribute("group_avatar", "");
				String group_name = message.getStringAttribute("group_name",
						"");
				ChefuApp.groupProvider.setGroup(message.getUserName(), group_id, group_avatar,
						group_name);
			case Chat:
				// Messages from "admin" get a fixed nickname and avatar value instead of the
				// message attributes.
				if(TextUtils.equals(message.getFrom(), "admin")){
					ChefuApp.userProvider.setUser(message.getFrom(), message.getFrom(), "2130837820",
							"可为客服");
				}else{
					String user_id = message.getStringAttribute("user_id", "");
					String user_avatar = message
							.getStringAttribute("user_avatar", "");
					String user_nick = message.getStringAttribute("user_nick",
							"");
					ChefuApp.userProvider.setUser(message.getFrom(), user_id, user_avatar,
							user_nick);
				}
				 
				break;
			default:
				break;
			}
			// Runs once per message inside the loop, so a batch of 3 messages gives 3 notifier
			// calls and 3 broadcasts.
			EaseUI.getInstance().getNotifier().onNewMsg(message);
			Loger.i("TAG", "可为客服");
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("action_new_message_received"));
		}
	}

	private NotificationManager getSystemService(String notificationService) {
		return null;
	}

	/**
	 * Command messages and status updates are not handled.
	 */
	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	@Override
	public void onMessageDelivered(List<EMMessage> messages) {

	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {

	}

}
