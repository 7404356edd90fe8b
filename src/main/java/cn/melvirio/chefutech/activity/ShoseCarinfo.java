/*
 * Shows the layout_caractvitynext layout only; initViews and initData are empty, so no views are
 * bound.
 */
package cn.melvirio.chefutech.activity;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;

public class ShoseCarinfo extends ChefuBaesActivity{

	@Override
	public void initContent() {
		setContent(R.layout.layout_caractvitynext);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

}
