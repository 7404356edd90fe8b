/*
 * Detail screen that renders an HTML string from the Intent's "content" extra in a WebView, with a
 * style rule placed in front of it.
 */
package cn.melvirio.chefutech.activity;

import android.webkit.WebView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.utils.AtyUtils;

public class GuangaoService extends ChefuBaesActivity {
	WebView web_news;
	String content;
	/**
	 * Put before every page so that wider images shrink to the WebView's width while keeping their
	 * proportions.
	 */
	public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "详情", "", false, null);
		content = getIntent().getStringExtra("content");
	}
	@Override
	public void initData() {
		web_news = (WebView) findViewById(R.id.web_news);
		web_news.loadDataWithBaseURL(
				"http://www.service-site.example/",
				add + content, "text/html", "utf-8", null);
	}

	@Override
	public void initContent() {
		setContent(R.layout.layout_guangao_service);
	}
}
