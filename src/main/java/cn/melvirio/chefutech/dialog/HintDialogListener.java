/*
 * Callback HintDialog runs when its confirm button is tapped, just before it closes.
 */
package cn.melvirio.chefutech.dialog;

public interface HintDialogListener {
	
	void clickConfirmButton();
}
