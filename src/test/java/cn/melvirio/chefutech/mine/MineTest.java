/*
 * Robolectric tests that drive the 我的 tab, its settings screen and the screens they open against
 * the in-process backend replacement, checking both what the screens show or toast and what the
 * backend's data holds afterwards. Most tests mark the data file's user as logged in with
 * loggedIn(USER), open the tab with AccountTest's mineTab and move from screen to screen with the
 * Screens helpers. The settings and page helpers are shared steps: settings needs a tab already
 * showing the logged-in panel, and page waits for a web view's loaded HTML. Login state is checked
 * through ChefuApp.mID, the Guid preference and the chat client.
 */
package cn.melvirio.chefutech.mine;

import static cn.melvirio.chefutech.Screens.*;
import static cn.melvirio.chefutech.mine.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import cn.melvirio.chefutech.LoginActivity;
import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.UserInfo;
import cn.melvirio.chefutech.activity.AboutTs;
import cn.melvirio.chefutech.activity.CaozuoZhinan;
import cn.melvirio.chefutech.activity.ChangePhone;
import cn.melvirio.chefutech.activity.Changeloginpwd;
import cn.melvirio.chefutech.activity.GuangaoService;
import cn.melvirio.chefutech.activity.MyJuan;
import cn.melvirio.chefutech.activity.MyRecound;
import cn.melvirio.chefutech.activity.NoticActvity;
import cn.melvirio.chefutech.activity.OrderListActvity;
import cn.melvirio.chefutech.activity.Setting;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.utils.version.VersupdateDialog;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 我的 tab, its settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Runs before every test, because each test reads or changes the backend's data or reaches its
     * routes through the app.
     */
    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    /** The logged-in user's 我的 tab, then the settings screen over it. */
    static Setting settings(MainActivity main) throws Exception {
        // The tab must show 小车, as it does for the logged-in user in these tests, before 设置 can be
        // tapped.
        waitForText(main, "小车");
        tap(main, "设置");
        Setting setting = next(main, Setting.class);
        // The main screen is sent away so settings is in front; callers that check the tab again
        // bring it back with toFront.
        away(main);
        return setting;
    }

    static String page(Activity a, int webView) throws Exception {
        // The page arrives through a backend call, so this polls until the web view's shadow
        // records a loadDataWithBaseURL call, then returns the HTML of that last call.
        waitUntil("the page", () -> shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    /** A5, A11: usage notes, service terms, about page and the FAQ list with its pages, from Settings. */
    @Test
    public void readsNotesTermsAboutAndFaq() throws Exception {
        // Logging in before the tab is built makes it open on the logged-in panel that settings
        // waits for.
        loggedIn(USER);
        Setting setting = settings(mineTab());
        tap(setting, "通知公告");
        assertTrue(page(next(setting, NoticActvity.class), R.id.WebView).contains("预约后请按时到店"));
        tap(setting, "服务条款");
        assertTrue(page(next(setting, NoticActvity.class), R.id.WebView).contains("注册即表示同意本协议"));
        tap(setting, "关于我们");
        waitForText(next(setting, AboutTs.class), "0371-55501234");
        tap(setting, "常见问题");
        CaozuoZhinan faq = next(setting, CaozuoZhinan.class);
        // The FAQ rows load from the backend, so the question must show before it can be tapped.
        waitForText(faq, "如何申请退款？");
        tap(faq, "如何申请退款？");
        assertTrue(page(next(faq, GuangaoService.class), R.id.web_news).contains("在订单详情点申请退款"));
    }

    /** A6: a new nickname and a new avatar (gallery, crop) are saved, and the 我的 tab shows the name. */
    @Test
    public void editsProfileNameAndAvatar() throws Exception {
        loggedIn(USER);
        MainActivity main = mineTab();
        waitForText(main, "小车");
        tap(main, R.id.ok_login);
        UserInfo info = next(main, UserInfo.class);
        away(main);
        type(info, R.id.ev_nikenemae, "老王");
        tap(info, R.id.touxiang);
        // Choosing the gallery produces two results: the pick, answered with a content URI, then a
        // crop request that the screen starts from it.
        tap(dialog(), "从相册选择");
        // Settling lets the dialog's choice start the pick before the started activity is read.
        settle();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop's answer carries a 300 by 300 bitmap in the data extra, which is then uploaded
        // when saving.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        tap(info, "保存");
        toast("提交成功");
        assertTrue(info.isFinishing());
        // 13800000001 is the phone of USER, as the quick-login test shows, so the upload was
        // stored on the logged-in user.
        assertTrue(user("13800000001").getString("avatar_path").startsWith("/upload/avatar/"));

        toFront(main);
        waitForText(main, "老王");
    }

    /** A7, A8: change the phone with a code sent to the old one (the server refuses one sent to another
     * phone), then the password; both then log in. */
    @Test
    public void changesPhoneAndPassword() throws Exception {
        loggedIn(USER);
        Setting setting = settings(mineTab());
        tap(setting, "修改手机号");
        ChangePhone phone = next(setting, ChangePhone.class);
        // The code is sent to 13800000009, and then the old-phone field is changed, so the later
        // submission carries another phone's code.
        code(phone, R.id.oldphone, "13800000009", R.id.tv_code, R.id.ev_code);
        type(phone, R.id.oldphone, "13800000001");
        tap(phone, R.id.btn_login);
        toast("请输入新手机号");
        // Without a new phone the screen refuses before any request, so no loading dialog is left
        // showing.
        assertFalse(dialog().isShowing());
        type(phone, R.id.newphone, "13900000009");
        tap(phone, R.id.btn_login);
        toast("验证码错误");
        // code() taps the code button, so it must be enabled again before a fresh code is
        // requested.
        waitUntil("the code button", () -> phone.findViewById(R.id.tv_code).isEnabled());
        code(phone, R.id.oldphone, "13800000001", R.id.tv_code, R.id.ev_code);
        tap(phone, R.id.btn_login);
        toast("手机号修改成功");
        assertTrue(phone.isFinishing());

        tap(setting, "修改登录密码");
        Changeloginpwd pwd = next(setting, Changeloginpwd.class);
        type(pwd, R.id.oldpwd, "000000");
        type(pwd, R.id.newpwd, "654321");
        type(pwd, R.id.newpwds, "654321");
        tap(pwd, R.id.btn_login);
        toast("旧密码输入错误");
        type(pwd, R.id.oldpwd, "123456");
        tap(pwd, R.id.btn_login);
        toast("修改成功");

        // After both changes, the old password fails and the new phone with the new password logs
        // in as the same user id.
        logIn("13800000001", "123456", "账号或密码错误");
        logIn("13900000009", "654321", "登录成功");
        assertEquals(USER, ChefuApp.mID);
    }

    /** A9, A11: clear the image cache, get the newer version to the installer, log out; 我的 then shows the logged-out panel. */
    @Test
    public void settingsClearCacheCheckVersionAndLogOut() throws Exception {
        loggedIn(USER);
        MainActivity main = mineTab();
        Setting setting = settings(main);
        tap(setting, "清除缓存");
        toast("清除缓存成功!");
        tap(setting, R.id.tv_upviosn);
        tap(setting, "已有新版本");
        assertTrue(dialog() instanceof VersupdateDialog);
        tap(dialog(), "立即更新");
        settle();
        // The update ends by starting an activity for the APK MIME type; peeking leaves the intent
        // queued and tolerates it arriving late.
        waitUntil("the installer", () -> {
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        });

        tap(setting, "退出登录");
        tap(dialog(), "确定");
        settle();
        assertTrue(setting.isFinishing());
        // A mID of "0" is the logged-out value, the same one a failed login leaves.
        assertEquals("0", ChefuApp.mID);
        toFront(main);
        waitForText(main, "注册");
        assertFalse(main.findViewById(R.id.ok_login).isShown());
    }

    /** A10: logged in elsewhere, the screen in front says so in its 下线通知 dialog and the session ends. */
    @Test
    public void forcedSignOutShowsNoticeOnScreenInFront() throws Exception {
        loggedIn(USER);
        MainActivity main = mineTab();
        Setting setting = settings(main);
        // A disconnect with the another-device error makes the chat client report a sign-out from
        // elsewhere.
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        settle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("下线通知", shadowOf(notice).getTitle().toString());
        assertEquals("您的账户在别处登录，请修改密码后重新登录！", shadowOf(notice).getMessage().toString());
        // The stored Guid is emptied even though neither screen closes; the notice sits over the
        // settings screen.
        assertEquals("", SpUtils.getData(RuntimeEnvironment.getApplication(), "Guid", ""));
        assertFalse(main.isFinishing() || setting.isFinishing());
    }

    /** 我的 tab: its entries ask to log in while logged out; logged in, points, coupons and entries work. */
    @Test
    public void mineTabShowsPointsCouponsAndOpensEntries() throws Exception {
        // Points are set before the tab loads, so once logged in the tab shows 30.
        user("13800000001").put("amount_point", "30");
        MainActivity main = mineTab();
        tap(main, R.id.ll_recound);
        // Logged out, the records entry starts the login screen instead of the records screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        away(main);
        loggedIn(USER);
        toFront(main);
        waitForText(main, "30");
        // The coupon count comes from the coupons the backend holds for the user.
        waitForText(main, "4张");
        int[] entries = { R.id.ll_recound, R.id.myjuan, R.id.ll_check_order, R.id.ll_setting };
        Class<?>[] screens = { MyRecound.class, MyJuan.class, OrderListActvity.class, Setting.class };
        // Each entry is paired by index with the screen it must start.
        for (int i = 0; i < entries.length; i++) {
            tap(main, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The integration entry starts a dial intent rather than a screen of the app.
        tap(main, R.id.my_integration);
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
    }
}
