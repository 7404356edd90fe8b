/*
 * Hosts four tab fragments in one container and switches between them with one transaction per
 * click. The chosen tab is added on first use or else shown, the other tabs that are already added
 * are hidden, and the matching tab label is marked selected. The user id seen at start-up is
 * remembered. On return to the screen, a different ChefuApp.mID starts chat again and refreshes
 * the tabs that exist. Location results are passed on to the home tab.
 */
package cn.melvirio.chefutech;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.chat.MyChatService;
import cn.melvirio.chefutech.fragment.FragmentFifth;
import cn.melvirio.chefutech.fragment.FragmentFirst;
import cn.melvirio.chefutech.fragment.FragmentSecond;
import cn.melvirio.chefutech.fragment.FragmentThird;
import cn.melvirio.chefutech.frame.CFBaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

/**
 * The main screen: four tabs, 首页, 商家, 聊天室 and 我的. A tab's fragment is added the first time
 * it is shown, and kept. The home tab hears of the location fix; the tabs reload their user data
 * when the user who is logged in changes.
 */
public class MainActivity extends CFBaseActivity implements View.OnClickListener {

	private final FragmentFirst fragmentFirst = new FragmentFirst();
	private final FragmentSecond fragmentSecond = new FragmentSecond();
	private final FragmentFifth fragmentFifth = new FragmentFifth();
	/**
	 * The order matches the ids in initViews and the tab index that showTab uses.
	 */
	private final Fragment[] tabs = { fragmentFirst, fragmentSecond, new FragmentThird(), fragmentFifth };
	private final TextView[] tabViews = new TextView[4];
	private String userId;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initViews() {
		int[] ids = { R.id.tv_tab_first, R.id.tv_tab_second, R.id.tv_tab_third, R.id.tv_tab_fifth };
		for (int i = 0; i < ids.length; i++) {
			tabViews[i] = (TextView) findViewById(ids[i]);
			tabViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		userId = ChefuApp.mID;
		showTab(0);
		startChat();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// Example: the first showTab(1) adds tab 1, hides tab 0, which initData added, and
			// skips tabs 2 and 3 because they were never added.
			if (i == index && !tabs[i].isAdded()) {
				transaction.add(R.id.fl_main, tabs[i]);
			} else if (i == index) {
				transaction.show(tabs[i]);
			} else if (tabs[i].isAdded()) {
				transaction.hide(tabs[i]);
			}
			tabViews[i].setSelected(i == index);
		}
		transaction.commit();
		// Runs the commit at once, so isAdded is already true for the next click or onResume
		// check.
		manager.executePendingTransactions();
	}

	private void startChat() {
		// Only a logged-in user, whose mID is not "0", starts the chat service.
		if (!"0".equals(ChefuApp.mID)) {
			startService(new Intent(this, MyChatService.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// userId is null until initData runs, so a resume before that changes nothing.
		// fragmentFirst needs no isAdded check because initData adds tab 0 in the same call that
		// sets userId.
		if (userId != null && !userId.equals(ChefuApp.mID)) {
			userId = ChefuApp.mID;
			startChat();
			fragmentFirst.notifyAllList();
			if (fragmentSecond.isAdded()) {
				fragmentSecond.notifyAllList();
			}
			if (fragmentFifth.isAdded()) {
				fragmentFifth.notifyAllList();
			}
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		fragmentFirst.getingos();
	}

	@Override
	public void onLocationFailed() {
		fragmentFirst.getingo();
	}
}
