/*
 * Single-method callback called when the title bar's menu button is clicked.
 */
package cn.melvirio.chefutech.constant;

public interface TitleBarInterface {
	/**
	 * 点击标题栏菜单按钮
	 */
	void clickMenu();
}
