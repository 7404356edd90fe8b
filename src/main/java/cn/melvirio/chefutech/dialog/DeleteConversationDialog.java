/*
 * Centered menu of three actions for one conversation, reported to a listener as an int code with
 * the conversation. showDialog(EMConversation) stores the conversation and ignores null, so
 * onClick always pairs the code with the conversation that opened the menu.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.melvirio.chefutech.R;

import com.hyphenate.chat.EMConversation;

public class DeleteConversationDialog extends BaseDialog implements View.OnClickListener {

	private EMConversation conversation;
	private OnDeleteConversationListener onDeleteConversationListener;

	public DeleteConversationDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_delete_conversation, null);
		// 标记已读
		view.findViewById(R.id.tv_cvs_read_cvs).setOnClickListener(this);
		// 删除会话
		view.findViewById(R.id.tv_cvs_delete_cvs).setOnClickListener(this);
		// 删除聊天记录
		view.findViewById(R.id.tv_cvs_delete_msg).setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void showDialog(EMConversation conversation) {
		// A null conversation leaves the dialog hidden and keeps any earlier conversation in
		// place.
		if (conversation != null) {
			this.conversation = conversation;
			showDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener or a conversation, taps do nothing and the dialog does not close.
		if (onDeleteConversationListener != null && conversation != null) {
			switch (v.getId()) {
			case R.id.tv_cvs_read_cvs:
				// Codes follow the layout comments above: 1 for mark read, 2 for delete
				// conversation, 3 for delete chat history.
				onDeleteConversationListener.deleteConversation(1, conversation);
				break;
			case R.id.tv_cvs_delete_cvs:
				onDeleteConversationListener.deleteConversation(2, conversation);
				break;
			case R.id.tv_cvs_delete_msg:
				onDeleteConversationListener.deleteConversation(3, conversation);
				break;
			}
			dismissDialog();
		}
	}

	public void setOnDeleteConversationListener(OnDeleteConversationListener onDeleteConversationListener) {
		this.onDeleteConversationListener = onDeleteConversationListener;
	}

	public interface OnDeleteConversationListener {
		void deleteConversation(int type, EMConversation conversation);
	}
}
