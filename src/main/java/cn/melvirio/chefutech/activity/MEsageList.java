/*
 * Message centre with two tabs that swap fragments in one container. Both fragments are created
 * once in initViews and reused. initData shows MesagrFragment first, and each tab click marks its
 * own indicator image and replaces the container's fragment.
 */
package cn.melvirio.chefutech.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.chat.MessageListFragment;
import cn.melvirio.chefutech.fragment.MesagrFragment;
import cn.melvirio.chefutech.utils.AtyUtils;

public class MEsageList extends ChefuBaesActivity implements View.OnClickListener {
	FrameLayout fl_contacts_fragment;
	MessageListFragment MessageListFragment;
	MesagrFragment MesagrFragment;
	FragmentManager fragmentmanager;
	TextView gonggao;
	ImageView iv_gonggao;
	TextView mesge;
	ImageView iv_mesge;

	@Override
	public void initContent() {
		setContent(R.layout.layout_fragmentsecond);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "信息中心", "", false, null);
		iv_gonggao = (ImageView) findViewById(R.id.iv_gonggao);
		iv_mesge = (ImageView) findViewById(R.id.iv_mesge);
		fl_contacts_fragment = (FrameLayout) findViewById(R.id.fl_contacts_fragment);
		fragmentmanager = getSupportFragmentManager();
		// Created once and reused on every switch to the mesge tab.
		MessageListFragment = new MessageListFragment(true);
		MesagrFragment = new MesagrFragment();
		mesge = (TextView) findViewById(R.id.mesge);
		gonggao = (TextView) findViewById(R.id.gonggao);
		mesge.setOnClickListener(this);
		gonggao.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The screen opens on MesagrFragment, the same fragment the gonggao tab shows.
		fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, MesagrFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mesge:
			// Only the selected tab's indicator is visible; the other is set to GONE.
			iv_mesge.setVisibility(View.VISIBLE);
			iv_gonggao.setVisibility(View.GONE);
			// replace removes whichever fragment is in the container, so only one tab's fragment
			// is attached at a time.
			fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, MessageListFragment).commit();

			break;
		case R.id.gonggao:

			iv_mesge.setVisibility(View.GONE);
			iv_gonggao.setVisibility(View.VISIBLE);
			fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, MesagrFragment).commit();

			break;

		}
	}

}
