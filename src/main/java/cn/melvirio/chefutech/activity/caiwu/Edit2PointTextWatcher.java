package cn.melvirio.chefutech.activity.caiwu;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps at most two digits after a decimal point in the watched field. */
public class Edit2PointTextWatcher implements TextWatcher {
	public Edit2PointTextWatcher(EditText et) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int dot = s.toString().indexOf('.');
		if (dot >= 0 && s.length() - dot > 3) {
			s.delete(dot + 3, s.length());
		}
	}
}
