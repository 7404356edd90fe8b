/*
 * Top-anchored notice telling the user how many points were earned. The only button opens
 * MyRecound and then closes the dialog. setinfo writes the point count into tv_jifen, which
 * initDialog creates, so it must be called after initDialog.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.MyRecound;
import cn.melvirio.chefutech.bean.Bean;

import com.hyphenate.chat.EMConversation;

public class QianDaoDialog extends BaseDialog implements View.OnClickListener {

	TextView tv_jifen;

	private OnDeleteConversationListener onDeleteConversationListener;

	public QianDaoDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_qiandao, null);
		tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		view.findViewById(R.id.tv_cread_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The activity starts from the dialog's context before the dialog closes.
				context.startActivity(new Intent(context, MyRecound.class));
				dismissDialog();
			}
		});
		return initMatchDialog(view, context, Gravity.TOP, android.R.style.Animation_Toast);
	}

	@Override
	public void onClick(View v) {
	}

	public void setinfo(Bean bean) {
		// e.g. an intergral of 5 shows "恭喜你获得5积分"; a null bean throws here.
		tv_jifen.setText("恭喜你获得" + bean.intergral + "积分");
	}

	public void setOnDeleteConversationListener(OnDeleteConversationListener onDeleteConversationListener) {
		this.onDeleteConversationListener = onDeleteConversationListener;
	}

	public interface OnDeleteConversationListener {
		void deleteConversation(int type, EMConversation conversation);
	}
}
