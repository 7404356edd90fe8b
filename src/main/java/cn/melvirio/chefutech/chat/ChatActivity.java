/*
 * Opens one chat screen by putting an EaseChatFragment into this activity's layout, for a peer,
 * group or chat room id and a chat type carried in the launching Intent. startChatActivity checks
 * its input and builds that Intent. initContent reads the extras and sets the layout. initViews
 * fills the sender and group fields from stored data and adds the fragment. initData attaches the
 * fragment callbacks, so initViews must run first, and initViews in turn needs the chatType that
 * initContent reads. onResume styles the fragment once, and onActivityResult turns camera and
 * picker results into messages sent through the fragment.
 */
package cn.melvirio.chefutech.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.ChatCard;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.dialog.ChatEditDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.GlideEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.util.List;

public class ChatActivity extends ChefuBaesActivity {

	/**
	 * 聊天的用户id
	 */
	private String toChatUsername;

	/**
	 * 聊天类型
	 */
	private int chatType;

	/**
	 * EaseUI的聊天fragment
	 */
	private EaseChatFragment chatFragment;

	private ChatEditDialog dialogEditChat;

	/**
	 * Becomes true after onResume has styled the title bar and registered the extra menu items, so
	 * later resumes do not register them again.
	 */
	private boolean isSetting;

	/**
	 * These eight values are copied into every outgoing message by onSetMessageAttributes; outside
	 * group chats the group fields stay empty strings.
	 */
	private String user_id;
	private String user_avatar;
	private String user_nick;
	private String friend_remark;
	private String group_id;
	private String group_avatar;
	private String group_name;
	private String group_remark;

	/**
	 * 启动聊天界面
	 * 
	 * @param toChatUsername
	 * @param chatType
	 */
	public static void startChatActivity(Context context, String toChatUsername, int chatType) {
		// With a null context or an empty id nothing is started and no message is shown.
		if (context == null || TextUtils.isEmpty(toChatUsername)) {
			return;
		} else {
			// Only single chats are checked against the logged-in account; a group id equal to the
			// user's id passes.
			if (chatType == EaseConstant.CHATTYPE_SINGLE && TextUtils.equals(EMClient.getInstance().getCurrentUser(), toChatUsername)) {
				Toast.makeText(context, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				return;
			}
			// 客服比较特殊，单独处理
			if (TextUtils.equals(toChatUsername, "admin")) {
				// The service account is written into the user provider before the chat opens,
				// with its own name as id and the drawable resource number turned into a decimal
				// string as its avatar.
				ChefuApp.userProvider.setUser(toChatUsername, toChatUsername, R.drawable.ic_nav_fortte + "", "在线客服");
			}
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra(EaseConstant.EXTRA_USER_ID, toChatUsername);
			intent.putExtra(EaseConstant.EXTRA_CHAT_TYPE, chatType);
			// All extras, including this flag, are handed to the fragment unchanged as its
			// arguments in initViews.
			intent.putExtra("showExtendMenu", false);
			context.startActivity(intent);
		}
	}

	@Override
	public void initViews() {
		// Values missing from SpUtils fall back to empty strings, which are then sent as-is in
		// message attributes.
		user_id = ChefuApp.mID;
		user_avatar = (String) SpUtils.getData(mActivity, "t_UserPic", "");
		user_nick = (String) SpUtils.getData(mActivity, "t_Username", "");
		friend_remark = (String) SpUtils.getData(mActivity, "t_RealName", "");
		group_id = "";
		group_avatar = "";
		group_name = "";
		group_remark = "";
		switch (chatType) {
		case EaseConstant.CHATTYPE_SINGLE:

			break;
		case EaseConstant.CHATTYPE_GROUP:
			// If the provider has no entry for this id, group_id, group_avatar and group_name stay
			// empty, but group_remark is still filled below.
			EaseGroup eGroup = ChefuApp.groupProvider.getGroup(toChatUsername);
			if (eGroup != null) {
				group_id = eGroup.getId();
				group_avatar = eGroup.getAvatar();
				group_name = eGroup.getGroupName();
			}
			group_remark = (String) SpUtils.getData(mActivity, "t_RealName", "");
			break;

		case EaseConstant.CHATTYPE_CHATROOM:

			break;
		default:
			break;
		}
		chatFragment = new EaseChatFragment();
		// 传入参数
		chatFragment.setArguments(getIntent().getExtras());
		// The fragment goes into fl_fragment, which exists only after initContent has called
		// setContent; commit schedules the transaction rather than running it at once.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, chatFragment).commit();
	}

	@Override
	public void initData() {
		chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {

			@Override
			public void onSetMessageAttributes(EMMessage message) {
				message.setAttribute("user_id", user_id);
				// The stored avatar path is prefixed with a fixed host, so a path "/a.png" becomes
				// that host plus "/a.png", and an empty path sends just the host part.
				message.setAttribute("user_avatar", "http://img.host.example:6005" + user_avatar);
				Loger.i("TAG", "http://img.host.example:6005" + user_avatar);
				message.setAttribute("user_nick", user_nick);
				message.setAttribute("friend_remark", friend_remark);
				message.setAttribute("group_id", group_id);
				message.setAttribute("group_avatar", group_avatar);
				message.setAttribute("group_name", group_name);
				message.setAttribute("group_remark", group_remark);
			}

			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				return null;
			}

			@Override
			public void onMessageBubbleLongClick(EMMessage message) {
			}

			@Override
			public boolean onMessageBubbleClick(EMMessage message) {
				// Returning true tells the fragment this click was handled here; false leaves it
				// to the fragment's own handling.
				boolean handled = true;
				if (message.getType() == EMMessage.Type.TXT) {
					// A text message whose "info" attribute is not empty is parsed as a ChatCard
					// and reported handled whatever its type is; plain text messages fall through
					// and return false.
					String extend_info = message.getStringAttribute("info", "");
					if (!TextUtils.isEmpty(extend_info)) {
						ChatCard card = JSON.parseObject(extend_info, ChatCard.class);
						switch (card.type) {
						case "1":
							break;
						case "2":
							break;
						case "3":
							break;
						case "4":
							break;
						default:
							break;
						}
						return handled;
					}
				}
				// Only location bubbles are handled past this point; every other message type
				// returns false.
				if (message.getType() == EMMessage.Type.LOCATION) {
					EaseBaiduMapActivity.onLocationMessageBubbleClick(ChatActivity.this, message);
				} else {
					handled = false;
				}
				return handled;
			}

			@Override
			public void onEnterToChatDetails() {
			}

			@Override
			public void onAvatarLongClick(String username) {
			}

			@Override
			public void onAvatarClick(String username) {
				if (TextUtils.equals(username, "admin")) {
					// 客服
				} else {
					EaseUser user = null;
					if (ChefuApp.userProvider.getUser(username) != null) {
						user = ChefuApp.userProvider.getUser(username);
						String id = user.getId();
					}
				}
			}

			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {
				// Ids 6 and 7 match the items registered in onResume, and 3 is the id checked for
				// the location item; any other id returns false so the fragment handles its
				// built-in items.
				boolean handled = true;
				// 地图定位功能
				if (itemId == 3) {
					EaseBaiduMapActivity.onLocationExtendMenuItemClick(chatFragment, itemId);
				}
				// 第三方相册选择多张图片，图片选择器
				else if (itemId == 6) {
					// Allows up to 9 images without the camera; the chosen images come back under
					// request code 2 in onActivityResult.
					Picker.from(ChatActivity.this).count(9).enableCamera(false).setEngine(new GlideEngine()).forResult(2);
				}
				// 拍照
				else if (itemId == 7) {
					chatFragment.selectPicFromCamera();
				} else {
					handled = false;
				}
				return handled;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first, so hosted fragments can still see the results; the three request codes
		// are checked one after another.
		super.onActivityResult(requestCode, resultCode, data);
		/** 小视频或拍照返回 */
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// Type 1 carries a video path, thumbnail and duration, and type 2 an image path; a
			// missing type reads as 0 and nothing is sent.
			int type = data.getIntExtra("type", 0);
			if (type == 1) {
				String video_path = data.getStringExtra("video_path");
				String video_path_img = data.getStringExtra("video_path_img");
				int video_duration = data.getIntExtra("video_duration", 0);
				if (chatFragment != null) {
					chatFragment.sendVideoMessage(video_path, video_path_img, video_duration);
				}
			} else if (type == 2) {
				String image_path = data.getStringExtra("image_path");
				if (chatFragment != null) {
					chatFragment.sendImageMessage(image_path);
				}
			}
		}
		/** 图片选择器多选返回 */
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			// Each selected Uri is sent as its own image message, in the order the picker returns
			// them.
			List<Uri> selectList = PicturePickerUtils.obtainResult(data);
			if (chatFragment != null) {
				for (int i = 0; i < selectList.size(); i++) {
					chatFragment.sendPicByUri(selectList.get(i));
				}
			}
		}
		/** 把结果交给上一个界面并关闭聊天界面 */
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			// The data is passed on unchanged to whoever started this screen before it closes.
			this.setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// enter to another chat room
		String username = intent.getStringExtra("userId");
		// An Intent for the same conversation, compared by its "userId" extra, stays in this
		// instance; any other id closes this screen and starts a new one, so initContent reads the
		// new extras.
		if (TextUtils.equals(toChatUsername, username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the default back handling never runs from here;
		// the fragment alone decides.
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, before the one-time setup below.
		EaseUI.getInstance().getNotifier().reset();
		if (chatFragment != null && !isSetting) {
			chatFragment.getTitleBar().getTitleLayout().setBackgroundDrawable(getResources().getDrawable(R.drawable.titlle_pic));
			chatFragment.getTitleBar().setLeftImageResource(R.drawable.backs);
			chatFragment.getTitleBar().getRightLayout().setVisibility(View.INVISIBLE);
			chatFragment.registerOtherExtendMenuItem(R.string.attach_take_pic, R.drawable.ease_chat_takepic_selector2, 7);
			chatFragment.registerOtherExtendMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector2, 6);
			chatFragment.registerLocationExtendMenuItem();
			chatFragment.getMessageList().setAvatarShape(1);
			isSetting = true;
		}
	}

	@Override
	public void initContent() {
		// 无论是单聊，群聊，还是聊天室，都通过userId拿各自的id
		toChatUsername = getIntent().getExtras().getString(EaseConstant.EXTRA_USER_ID);
		chatType = getIntent().getExtras().getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		setContent(R.layout.fragment_frame_layout);
	}

}
