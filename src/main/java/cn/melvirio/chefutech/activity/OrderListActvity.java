/*
 * Shows the user's orders as five tabs: an indicator above a ViewPager in which each page is an
 * OrderFragment. initData fills in the tab titles, hands them to the indicator and builds the
 * adapter. initFragment then creates one fragment per title and connects the pager and the
 * indicator. The tab shown first comes from the "postion" extra read in initViews, which defaults
 * to 0.
 */
package cn.melvirio.chefutech.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.NewsFragmentPagerAdapter;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.fragment.OrderFragment;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderListActvity extends ChefuBaesActivity {
	int postion = 0;

	@Override
	public void initContent() {
		setContent(R.layout.layout_orderlist);
	}

	private NewsFragmentPagerAdapter mAdapter;

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "我的订单", "", false, null);
		postion = getIntent().getIntExtra("postion", 0);
		pager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (MyIndicator) findViewById(R.id.id_indicator);
	}

	@Override
	public void initData() {
		Strings.add("全部");
		Strings.add("待支付");
		Strings.add("待服务");
		Strings.add("服务中");
		Strings.add("待评价");
		mIndicator.setdata(Strings, mActivity);
		mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
		initFragment();
	}

	public static final String BUNDLE_TITLE = "title";
	private ViewPager pager;
	private MyIndicator mIndicator;

	private List<String> Strings = new ArrayList<String>();
	private List<Fragment> mTabContents = new ArrayList<Fragment>();

	/**
	 * 初始化当前标题对应的Fragment
	 */
	private void initFragment() {
		mTabContents.clear();
		for (int i = 0; i < Strings.size(); i++) {
			OrderFragment fragment = new OrderFragment();
			Bundle bundle = new Bundle();
			// Each fragment gets a 1-based tab number, so tab 0 (全部) passes 1 and tab 4 (待评价)
			// passes 5.
			bundle.putInt(BUNDLE_TITLE, i + 1);
			fragment.setArguments(bundle);
			mTabContents.add(fragment);
		}
		mAdapter.appendList(mTabContents);
		// Keeps one page on each side of the current one alive, so at most three order fragments
		// are attached at once.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(mAdapter);
		// Called last, once the pager has its adapter, and postion picks the tab that is selected
		// first.
		mIndicator.setViewPager(pager, postion);
	}
}
