/*
 * Robolectric tests of the chat screens, run against the local Backend and the chat kit's client.
 * setUp starts the backend and empties the chat client's conversations so message counts and
 * unread marks start from nothing. Tests that need a chat login go through loggedInMain, which
 * sets up the user, logs the chat client in, runs the application's start-up again and then starts
 * the chat service from the intent MainActivity queued. arrive puts an incoming text message into
 * the chat manager as if it had come in, and messageList and longPress are shared steps for
 * reaching and acting on the conversation list.
 */
package cn.melvirio.chefutech.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.FisrstMesagrlist;
import cn.melvirio.chefutech.activity.ShopNew;
import cn.melvirio.chefutech.server.Backend;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The chat-room tab, chatting with a shop, and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Conversations stay in the chat client from one test to the next; deleting each with true
        // also drops its messages, so counts such as three messages in chatWithAShop see only this
        // test's sends.
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    /** The data file's user, logged in to the app and to the chat at an earlier start; the app started
     * again, and its main screen with its chat service running. */
    public static MainActivity loggedInMain() throws Exception {
        // The app's own login comes first, so the start-up replayed below finds the user already
        // logged in.
        Screens.loggedIn(Screens.USER);
        // The callbacks do nothing and the result is not checked; Screens.idle below lets the
        // login's queued work finish before the app restarts.
        EMClient.getInstance().login("u13800000001", "123456", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        Screens.idle();
        // Running onCreate again repeats the application's start-up with the app login and chat
        // login already in place, as a new start after an earlier login would.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = StartTest.start();
        // Robolectric records the service intent but does not run the service, so the test builds
        // MyChatService from that same intent and gives it one start command with startId 1.
        Intent service = shadowOf(main).getNextStartedService();
        assertNotNull("MainActivity starts the chat service", service);
        Robolectric.buildService(MyChatService.class, service).create().startCommand(0, 1);
        return main;
    }

    /** A text message from a shop arrives through the chat kit. */
    static void arrive(String from, String nick, String text) {
        // setFrom sets the conversation id (shop_s1, shop_s2), and the user_nick attribute carries
        // the name the tests then look for in the list and the chat.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(from);
        m.setAttribute("user_nick", nick);
        m.addBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().importMessage(m);
    }

    /** Home's message icon opens the conversation list. */
    static FisrstMesagrlist messageList(MainActivity main) throws Exception {
        // Tapping 首页 first brings up the tab that has the message icon, whichever tab the test
        // last left showing.
        Screens.tap(main, "首页");
        Screens.tap(main, R.id.iv_mesage);
        return Screens.next(main, FisrstMesagrlist.class);
    }

    /** Job 1: the 聊天室 tab lists the rooms; a tap opens that room's chat. */
    @Test
    public void chatTabOpensARoom() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main, "聊天室");
        Screens.waitForText(main, "洛阳车友会");
        Screens.tap(main, "郑州车友会");
        ChatActivity chat = Screens.next(main, ChatActivity.class);
        // The room's id reaches the chat through the userId extra, the same extra a shop chat is
        // opened with.
        assertEquals("room_zz", chat.getIntent().getStringExtra("userId"));
        Screens.waitForText(chat, "郑州车友会");
    }

    /** Job 2: from a shop's page, text, a location and a picture go to the shop and show; the list shows the conversation. */
    @Test
    public void chatWithAShop() throws Exception {
        MainActivity main = loggedInMain();
        Screens.tap(main, "车夫洗车中原店");
        ShopNew shop = Screens.next(main, ShopNew.class);
        // The shop page loads before its title-bar menu is tapped, so the chat opens with the
        // shop's data.
        Screens.settle();
        Screens.tap(shop, R.id.iv_title_bar_menu);
        ChatActivity chat = Screens.next(shop, ChatActivity.class);
        Screens.waitForText(chat, "车夫洗车中原店");
        // The message box is taken as the chat screen's first EditText.
        Screens.first(chat, EditText.class).setText("周六能洗车吗");
        Screens.tap(chat, "发送");
        Screens.tap(chat, "+");
        Screens.tap(chat, "位置");
        Screens.waitForText(chat, "[位置] 河南省郑州市中原区中原西路");
        Screens.tap(chat, "图片");
        // The picture button starts an activity for a result; the test answers it with a list of
        // file URIs under the "uris" extra, as a picker would.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File photo = new File(chat.getCacheDir(), "car.png");
        // Three bytes are enough to give the picture file some content.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(photo));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", picked));
        Screens.waitForText(chat, "[图片]");
        Screens.waitForText(chat, "周六能洗车吗");
        EMConversation c = EMClient.getInstance().chatManager().getConversation("shop_s1", null, false);
        // Three messages: the text, the location and the picture, each sent to conversation
        // shop_s1.
        assertEquals(3, c.getAllMessages().size());
        // Each sent message carries the app user's id as a user_id attribute, while its sender is
        // the chat login name.
        assertEquals(Screens.USER, c.getLastMessage().getStringAttribute("user_id", null));
        assertEquals("u13800000001", c.getLastMessage().getFrom());
        chat.onBackPressed();
        FisrstMesagrlist list = messageList(main);
        Screens.waitForText(list, "车夫洗车中原店");
        Screens.waitForText(list, "[图片]");
    }

    /** Job 3: a message that arrives shows in the open list; opening it shows it. */
    @Test
    public void arrivingMessageShowsInTheList() throws Exception {
        MainActivity main = loggedInMain();
        FisrstMesagrlist list = messageList(main);
        // The message arrives while the list is already open, so the list must refresh itself.
        arrive("shop_s2", "金水汽车保养中心", "您的车已保养好");
        Screens.waitForText(list, "您的车已保养好");
        Screens.tap(list, "金水汽车保养中心");
        ChatActivity chat = Screens.next(list, ChatActivity.class);
        Screens.waitForText(chat, "您的车已保养好");
        chat.onBackPressed();
        // Reopening the list after the chat checks the message is still listed once the chat has
        // been seen.
        list = messageList(main);
        Screens.waitForText(list, "您的车已保养好");
    }

    /** Job 3: a long press marks a conversation read, deletes it keeping its messages, or deletes it with them. */
    @Test
    public void longPressMarksReadAndDeletes() throws Exception {
        MainActivity main = loggedInMain();
        arrive("shop_s1", "车夫洗车中原店", "第一条");
        FisrstMesagrlist list = messageList(main);
        longPress(list, "车夫洗车中原店", R.id.tv_cvs_read_cvs);
        // Once read, the unread count of 1 no longer shows anywhere in the list.
        assertNull(Screens.find(list, "1"));
        longPress(list, "车夫洗车中原店", R.id.tv_cvs_delete_cvs);
        assertNull(Screens.find(list, "第一条"));
        arrive("shop_s1", "车夫洗车中原店", "第二条");
        Screens.waitForText(list, "第二条");
        // Two messages: deleting the conversation while keeping messages left 第一条 stored, and 第二条
        // joined it.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("shop_s1", null, false).getAllMessages().size());
        longPress(list, "车夫洗车中原店", R.id.tv_cvs_delete_msg);
        assertNull(Screens.find(list, "第二条"));
        arrive("shop_s1", "车夫洗车中原店", "第三条");
        Screens.waitForText(list, "第三条");
        // One message: this delete removed the stored ones, so only 第三条 remains.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("shop_s1", null, false).getAllMessages().size());
        assertTrue(Screens.texts(list).contains("系统通知"));
    }

    /** Job 3: the chat service started again (after another login) handles a message that arrives once,
     * as before. */
    @Test
    public void chatServiceStartedAgainHandlesAMessageOnce() throws Exception {
        // An array lets the anonymous receiver change the count.
        final int[] handled = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handled[0]++;
            }
        }, new IntentFilter("action_new_message_received"));
        ServiceController<MyChatService> service = Robolectric.buildService(MyChatService.class).create().startCommand(0, 1);
        arrive("shop_s2", "金水汽车保养中心", "第一条");
        Screens.settle();
        // The broadcasts for one message with one start command; a second start must not change
        // that number.
        int once = handled[0];
        // A second start command with startId 2 on the same service; the assertion below needs the
        // second message to be handled exactly as often as the first.
        service.startCommand(0, 2);
        arrive("shop_s2", "金水汽车保养中心", "第二条");
        Screens.settle();
        assertEquals(2 * once, handled[0]);
    }

    /** Message notifications the user turned off stay off when the app starts again. */
    @Test
    public void notificationsTurnedOffStayOffAfterARestart() throws Exception {
        ((MySettingsProfileProvider) EaseUI.getInstance().getSettingsProvider()).setMsgNotify(false);
        // The setting is turned off before loggedInMain, whose replayed start-up is the restart
        // that must keep it.
        loggedInMain();
        arrive("shop_s2", "金水汽车保养中心", "您的车已保养好");
        Screens.settle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification at all may be posted for the arriving message.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /**
     * Walks up from the row's text to the view that is a direct child of the list, calls the
     * list's long-click listener with its position as both position and id, then clicks the chosen
     * action in the dialog it opens.
     */
    private static void longPress(Activity a, String text, int choice) throws Exception {
        View v = Screens.waitForText(a, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int i = list.getPositionForView(v);
        list.getOnItemLongClickListener().onItemLongClick(list, v, i, i);
        Dialog d = Screens.dialog();
        d.findViewById(choice).performClick();
        Screens.settle();
        // Each choice must close the dialog once its work has settled.
        assertTrue(!d.isShowing());
    }
}
