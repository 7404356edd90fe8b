/*
 * Message-notification screen that sets its title bar and puts a MessageListFragment in the
 * ListFragment container when the views are built. Because replace removes any fragment already in
 * that container, only one list is shown.
 */
package cn.melvirio.chefutech.activity;

import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.chat.MessageListFragment;
import cn.melvirio.chefutech.utils.AtyUtils;

public class FisrstMesagrlist extends ChefuBaesActivity{
	FrameLayout fl_contacts_fragment;
	FragmentManager fragmentmanager;
	MessageListFragment MessageListFragment;
	@Override
	public void initContent() {
		setContent(R.layout.layout_fisrstmesagelist);
	}
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "消息通知", "", false, null);
		fl_contacts_fragment=(FrameLayout) findViewById(R.id.ListFragment);
		fragmentmanager=	getSupportFragmentManager();
		MessageListFragment=new MessageListFragment();
		fragmentmanager.beginTransaction().replace(R.id.ListFragment, MessageListFragment).commit();
	}
	@Override
	public void initData() {
	
	}
}
