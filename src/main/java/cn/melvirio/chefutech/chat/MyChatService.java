/*
 * Keeps the app's chat, contact and group listeners registered with the Hyphenate client for as
 * long as this started service lives. onStartCommand registers all three only while listener_msg
 * is still null, so repeated starts do not add them twice. onDestroy unregisters them from the
 * same managers they were added to.
 */
package cn.melvirio.chefutech.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.melvirio.chefutech.chat.listener.MyEMContactListener;
import cn.melvirio.chefutech.chat.listener.MyEMGroupChangeListener;
import cn.melvirio.chefutech.chat.listener.MyEMMessageListener;

import com.hyphenate.chat.EMClient;

public class MyChatService extends Service {

	private MyEMMessageListener listener_msg;

	private MyEMContactListener listener_contact;

	private MyEMGroupChangeListener listener_group;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only as a started service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The listeners are created on the first start only; onDestroy removes them.
		if (listener_msg == null) {
			listener_msg = new MyEMMessageListener(this);
			EMClient.getInstance().chatManager().addMessageListener(listener_msg);
			listener_contact = new MyEMContactListener(this);
			EMClient.getInstance().contactManager().setContactListener(listener_contact);
			listener_group = new MyEMGroupChangeListener(this);
			EMClient.getInstance().groupManager().addGroupChangeListener(listener_group);
		}
		// START_STICKY asks the system to recreate the service after it is killed; a new instance
		// starts with null fields and registers the listeners again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		EMClient.getInstance().chatManager().removeMessageListener(listener_msg);
		EMClient.getInstance().contactManager().removeContactListener(listener_contact);
		EMClient.getInstance().groupManager().removeGroupChangeListener(listener_group);
		super.onDestroy();
	}

}
