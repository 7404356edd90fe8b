/*
 * Centered prompt with a title, a message and cancel/confirm buttons. The showHintDialog overloads
 * fill the texts, store the listener and show the dialog; confirm calls the listener and then
 * closes, while cancel only closes. The views come from initDialog, so the show methods and
 * setOnDismissListener need it to have run first.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;

public class HintDialog extends BaseDialog {

	private TextView tv_hint_title;
	private TextView tv_hint_message;
	private TextView tv_hint_cancel;
	private TextView tv_hint_confirm;

	private HintDialogListener hintDialogListener;
	private DialogInterface.OnDismissListener onDismissListener;

	public HintDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_hint, null);
		tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
		tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel never calls the confirm listener.
				dismissDialog();
			}
		});
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hintDialogListener != null) {
					hintDialogListener.clickConfirmButton();
				}
				dismissDialog();
			}
		});
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		// Sets the listener directly on the built dialog, so a null dialog here would throw.
		dialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * Leaves the button texts as they were, including custom ones from an earlier five-argument
	 * call.
	 */
	public void showHintDialog(String title, String message, HintDialogListener hintDialogListener) {
		tv_hint_title.setText(title);
		tv_hint_message.setText(message);
		this.hintDialogListener = hintDialogListener;
		showDialog();
	}
	

	/**
	 * Button texts set here stay on the buttons for later two-argument calls.
	 */
	public void showHintDialog(String cancel, String confirm, String title, String message, HintDialogListener hintDialogListener) {
		tv_hint_cancel.setText(cancel);
		tv_hint_confirm.setText(confirm);
		tv_hint_title.setText(title);
		tv_hint_message.setText(message);
		this.hintDialogListener = hintDialogListener;
		showDialog();
	}
}
