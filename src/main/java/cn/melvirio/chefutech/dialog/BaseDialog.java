/*
 * Holds one dialog built by the subclass's initDialog and a progress dialog made on demand, with
 * guarded show and dismiss calls for both. initMatchDialog is a helper whose result a subclass can
 * return from initDialog.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** Base dialog holder: initDialog runs in this constructor, before subclass field initializers. */
public abstract class BaseDialog {
	public Dialog dialog;
	public Context context;
	private ProgressDialog loading;

	public abstract Dialog initDialog(Context context);

	public BaseDialog(Context context) {
		this.context = context;
		dialog = initDialog(context);
	}

	/** Full-width dialog around content, placed by gravity, with the given window animation. */
	public Dialog initMatchDialog(View content, Context context, int gravity, int animStyle) {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(content);
		Window w = d.getWindow();
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		w.setGravity(gravity);
		w.setWindowAnimations(animStyle);
		return d;
	}

	public void showDialog() {
		// Checking isShowing makes repeated calls harmless, and a null dialog is ignored.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showLoading(CharSequence msg) {
		// The message is set only when the progress dialog is made. A later call with another
		// message keeps the first one until dismissLoading drops the dialog.
		if (loading == null) {
			loading = new ProgressDialog(context);
			loading.setCanceledOnTouchOutside(false);
			loading.setMessage(msg);
		}
		if (!loading.isShowing()) {
			loading.show();
		}
	}

	public void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			// Dropping the instance lets the next showLoading build a fresh one with its own
			// message.
			loading = null;
		}
	}
}
