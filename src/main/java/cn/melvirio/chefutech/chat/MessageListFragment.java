/*
 * Shows the conversation list through an EaseConversationListFragment declared in this fragment's
 * layout, above two entries that open Listmesage. initViews finds the child list and binds the
 * entries. initData needs that child and adds two listeners: a click opens ChatActivity with the
 * conversation's type mapped to an EaseConstant value, and a long press opens a shared delete
 * dialog. The dialog reports the user's choice back through deleteConversation, which changes the
 * conversation and sends a local broadcast. As a TextWatcher the fragment filters the list as text
 * changes.
 */
package cn.melvirio.chefutech.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.Listmesage;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.dialog.DeleteConversationDialog;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class MessageListFragment extends ChefuFragment implements TextWatcher, DeleteConversationDialog.OnDeleteConversationListener, View.OnClickListener {

	/**
	 * Set only by the one-argument constructor; when true, initViews hides the ll_mymsgs row.
	 */
	private boolean isSearch;

	/** 自带的会话列表fragment */
	public EaseConversationListFragment conversationListFragment;

	private DeleteConversationDialog deleteDialog;

	LinearLayout ll_mymsg;
	LinearLayout ll_mymsg2;

	LinearLayout ll_mymsgs;

	public MessageListFragment() {

	}

	public MessageListFragment(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_message_list, null);
	}

	@Override
	public void initViews(View view) {
		ll_mymsgs=(LinearLayout) view.findViewById(R.id.ll_mymsgs);
		ll_mymsg=(LinearLayout) view.findViewById(R.id.ll_mymsg);
		ll_mymsg2=(LinearLayout) view.findViewById(R.id.ll_mymsg2);
		ll_mymsg.setOnClickListener(this);
		ll_mymsg2.setOnClickListener(this);
		if (isSearch){
			ll_mymsgs.setVisibility(View.GONE);
		}
		// The child is declared in the layout and found by id, not created here; initData calls it
		// without a null check.
		conversationListFragment = (EaseConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationListFragment);
	}

	@Override
	public void initData() {
		conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {

			@Override
			public void onListItemClicked(EMConversation conversation) {
				String username = conversation.conversationId();
				int chatType = EaseConstant.CHATTYPE_SINGLE;
				// The SDK's conversation type becomes the int ChatActivity expects, and an unknown
				// type is treated as a single chat.
				switch (conversation.getType()) {
				case Chat:
					chatType = EaseConstant.CHATTYPE_SINGLE;
					break;
				case GroupChat:
					chatType = EaseConstant.CHATTYPE_GROUP;
					break;
				case ChatRoom:
					chatType = EaseConstant.CHATTYPE_CHATROOM;
					break;
				default:
					chatType = EaseConstant.CHATTYPE_SINGLE;
					break;
				}

				// 统一跳转到一个聊天界面
				ChatActivity.startChatActivity(context, username, chatType);
			}
		});
		// 设置列表的item长按监听事件
		conversationListFragment.setConversationListItemLongClickListener(new EaseConversationListFragment.EaseConversationListItemLongClickListener() {

			@Override
			public boolean onListItemLongClicked(EMConversation conversation) {
				// The dialog is built on the first long press and reused afterwards, with this
				// fragment as its listener.
				if (deleteDialog == null) {
					deleteDialog = new DeleteConversationDialog(getActivity());
					deleteDialog.setOnDeleteConversationListener(MessageListFragment.this);
				}
				deleteDialog.showDialog(conversation);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// filter conversation list shown in list view
		if (conversationListFragment != null && conversationListFragment.getConversationListView() != null) {
			conversationListFragment.getConversationListView().filter(s);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void deleteConversation(int position, EMConversation conversation) {
		switch (position) {
		case 1: // 全部标记为已读
			conversation.markAllMessagesAsRead();

			break;
		case 2: // 删除当前会话，保留聊天记录
			EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), false);
			break;
		case 3: // 删除当前会话和聊天记录
			EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
			break;
		default:
			break;
		}
		// Sent for every position, including ones no case matches.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_new_message_received"));
	}

	@Override
	public void onMessageReceived() {
		// The null check covers calls that arrive before initViews has found the child.
		if (conversationListFragment != null) {
			conversationListFragment.refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (conversationListFragment != null) {
			// Runs on every resume, so the search bar stays hidden and avatars keep shape 1.
			conversationListFragment.hideSearchBar();
			if (conversationListFragment.getConversationListView() != null) {
				conversationListFragment.getConversationListView().setAvatarShape(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mymsg:
			// Both entries open the same screen and differ only by the "type_id" string, "1" or
			// "2".
			startActivity(new Intent(context,Listmesage.class).putExtra("type_id","1"));
			break;
		case R.id.ll_mymsg2:
			startActivity(new Intent(context,Listmesage.class).putExtra("type_id","2"));
			break;
		}
	}
}
