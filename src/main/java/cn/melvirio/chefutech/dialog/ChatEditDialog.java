/*
 * Centered menu that offers copy, forward and delete for one chat message and passes the tapped
 * action to a listener given at show time. showChatEditDialog toggles views built by initDialog,
 * so it must run after them; it stores the message and listener that onClick later passes on. Any
 * tap on an option closes the menu.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;

import com.hyphenate.chat.EMMessage;

public class ChatEditDialog extends BaseDialog implements View.OnClickListener {

	private TextView tv_chat_edit_copy;
	private View line_chat_edit1;
	private TextView tv_chat_edit_forward;
	private View line_chat_edit2;
	private TextView tv_chat_edit_delete;

	private OnChatEditListener listener;
	private EMMessage message;

	public ChatEditDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_chat_edit, null);
		// 复制
		tv_chat_edit_copy = (TextView) view.findViewById(R.id.tv_chat_edit_copy);
		tv_chat_edit_copy.setOnClickListener(this);
		line_chat_edit1 = view.findViewById(R.id.line_chat_edit1);
		// 转发
		tv_chat_edit_forward = (TextView) view.findViewById(R.id.tv_chat_edit_forward);
		tv_chat_edit_forward.setOnClickListener(this);
		line_chat_edit2 = view.findViewById(R.id.line_chat_edit2);
		// 删除
		tv_chat_edit_delete = (TextView) view.findViewById(R.id.tv_chat_edit_delete);
		tv_chat_edit_delete.setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void showChatEditDialog(EMMessage message, OnChatEditListener listener) {
		this.message = message;
		this.listener = listener;
		// Copy and its divider line show only for text messages; other types hide both so no empty
		// row or stray divider remains.
		if (message.getType() == EMMessage.Type.TXT) {
			tv_chat_edit_copy.setVisibility(View.VISIBLE);
			line_chat_edit1.setVisibility(View.VISIBLE);
		} else {
			tv_chat_edit_copy.setVisibility(View.GONE);
			line_chat_edit1.setVisibility(View.GONE);
		}
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chat_edit_copy:
			if (listener != null) {
				listener.copyMessage(message);
			}
			break;
		case R.id.tv_chat_edit_forward:
			if (listener != null) {
				listener.forwardMessage(message);
			}
			break;
		case R.id.tv_chat_edit_delete:
			if (listener != null) {
				listener.deleteMessage(message);
			}
			break;
		}
		// Runs after every click, even when no listener was supplied.
		dismissDialog();
	}

	public interface OnChatEditListener {
		void copyMessage(EMMessage message);

		void forwardMessage(EMMessage message);

		void deleteMessage(EMMessage message);
	}
}
