/*
 * Builds the 我的预约 screen with five tabs named in Strings. Each tab is backed by its own
 * YuyueOrderFragment, which gets its tab index as the title argument and sends it as its status
 * filter. initData fills Strings and hands them to MyIndicator, then initFragment creates the
 * fragments and wires pager and indicator together. Both of those views must already have been
 * found in initViews.
 */
package cn.melvirio.chefutech.activity.yueyue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.NewsFragmentPagerAdapter;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyIndicator;

import java.util.ArrayList;
import java.util.List;

public class YuyueOrderListActvity extends ChefuBaesActivity {

	List<String> Strings = new ArrayList<String>();
	private ViewPager pager;

	/**
	 * 页头标题
	 */
	private MyIndicator mIndicator;
	private NewsFragmentPagerAdapter mAdapter;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	public static final String BUNDLE_TITLE = "title";

	@Override
	public void initContent() {
		setContent(R.layout.layout_orderlist);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "我的预约", "", false, null);
		pager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (MyIndicator) findViewById(R.id.id_indicator);
	}

	@Override
	public void initData() {
		Strings.add("全部");
		Strings.add("预约确认中");
		Strings.add("预约成功");
		Strings.add("预约失败");
		Strings.add("已取消");
		mIndicator.setdata(Strings, mActivity);
		mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
		initFragment();
	}

	/**
	 * 将多个fragment添加到mTabContents中
	 */
	private void initFragment() {
		mTabContents.clear();
		for (int i = 0; i < Strings.size(); i++) {
			YuyueOrderFragment orderfragment = new YuyueOrderFragment();
			Bundle bundle = new Bundle();
			// Index i is the status that tab's fragment sends: 0 for 全部, up to 4 for 已取消.
			bundle.putInt(BUNDLE_TITLE, i);
			orderfragment.setArguments(bundle);
			mTabContents.add(orderfragment);
		}
		mAdapter.appendList(mTabContents);
		// Keeps one page on each side of the current tab alive, so neighbouring tabs are kept
		// rather than rebuilt on each swipe.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(mAdapter);
		mIndicator.setViewPager(pager, 0);
	}
}
