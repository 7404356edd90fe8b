/*
 * Shows one Bean's details: its name becomes the title and its intro is rendered in the WebView
 * through AtyUtils.setinfowb.
 */
package cn.melvirio.chefutech.activity;

import android.webkit.WebView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.utils.AtyUtils;

public class FuwuNew extends ChefuBaesActivity{
	WebView wb;
	Bean bean;
	@Override
	public void initContent() {
		setContent(R.layout.layout_fuwunew);
	}
	@Override
	public void initViews() {
		// The launching Intent must carry a Bean under "bean", since bean.name is read on the next
		// line.
		bean=(Bean) getIntent().getSerializableExtra("bean");
		AtyUtils.initTitleBar(mActivity, true, bean.name, "", false, null);
		wb=(WebView) findViewById(R.id.wb);
		AtyUtils.setinfowb(wb, bean.intro);
	}
	@Override
	public void initData() {
		
	}

}
