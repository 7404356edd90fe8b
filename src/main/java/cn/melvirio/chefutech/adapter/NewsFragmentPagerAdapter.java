/*
 * Supplies pager pages from a fragment list that only grows: appendList adds to the end and
 * notifies the pager.
 */
package cn.melvirio.chefutech.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Tab pages from a list of fragments. */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	public NewsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Earlier fragments stay, and duplicates are not filtered, so the same list given twice is
	 * appended twice.
	 */
	public void appendList(List<Fragment> list) {
		fragments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
