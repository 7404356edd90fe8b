package cn.melvirio.chefutech.mine;

import static cn.melvirio.chefutech.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import cn.melvirio.chefutech.LoginActivity;
import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.RiestActvity;
import cn.melvirio.chefutech.RiestActvity2;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.server.OrderCalls;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, log in (code or password) and recover a password, from the 我的 tab and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    // ---- helpers for the account screens ----

    /** Types the phone, asks for a code, and types the code the server sent to it. */
    static void code(Activity a, int phoneId, String phone, int buttonId, int codeId) throws Exception {
        type(a, phoneId, phone);
        tap(a, buttonId);
        waitUntil("the code", () -> !dialog().isShowing());
        String code = null;
        for (Object o : Backend.data.getJSONArray("vcodes")) {
            code = phone.equals(((JSONObject) o).getString("mobile")) ? ((JSONObject) o).getString("code") : code;
        }
        type(a, codeId, code);
    }

    /** Once the code button can be tapped again, asks for a code for another phone, and that request fails. */
    static void failedCode(Activity a, int phoneId, String phone, int buttonId) throws Exception {
        waitUntil("the code button", () -> a.findViewById(buttonId).isEnabled());
        OrderCalls.failOnce("GetVCode");
        type(a, phoneId, phone);
        tap(a, buttonId);
        waitUntil("the failed code", () -> a.findViewById(buttonId).isEnabled());
    }

    /** The user of the server with that phone. */
    static JSONObject user(String mobile) {
        for (Object o : Backend.data.getJSONArray("users")) {
            if (mobile.equals(((JSONObject) o).getString("mobile"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Logs in on the account tab of the login screen and waits for the toast. */
    static LoginActivity logIn(String name, String pwd, String toast) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.ll_lgoinamount);
        assertTrue(login.findViewById(R.id.et_loginpwd).isShown());
        assertFalse(login.findViewById(R.id.et_code).isShown());
        type(login, R.id.et_amountphone, name);
        type(login, R.id.et_loginpwd, pwd);
        tap(login, R.id.tv_login);
        toast(toast);
        return login;
    }

    static MainActivity mineTab() throws Exception {
        MainActivity main = StartTest.start();
        tap(main, "我的");
        return main;
    }

    // ---- jobs ----

    /** A1 + A3: register from the 我的 tab with a code and the password twice; the account then logs in.
     * The server refuses a code that was sent to another phone. */
    @Test
    public void registerThenLogInWithPassword() throws Exception {
        MainActivity main = mineTab();
        tap(main, "注册");
        RiestActvity reg = next(main, RiestActvity.class);
        code(reg, R.id.ev_phone, "13900000003", R.id.tv_code, R.id.ev_code);
        failedCode(reg, R.id.ev_phone, "13900000002", R.id.tv_code);
        type(reg, R.id.ev_pwd, "abc123");
        type(reg, R.id.ev_pwds, "abc124");
        tap(reg, R.id.tv_remenberpwd);
        tap(reg, R.id.comitorder);
        toast("两次输入的密码不一致");
        type(reg, R.id.ev_pwds, "abc123");
        tap(reg, R.id.comitorder);
        toast("验证码错误");
        code(reg, R.id.ev_phone, "13900000002", R.id.tv_code, R.id.ev_code);
        tap(reg, R.id.comitorder);
        toast("注册成功");
        assertTrue(reg.isFinishing());

        logIn("13900000002", "abc123", "登录成功");
        assertEquals(user("13900000002").getString("id"), ChefuApp.mID);
    }

    /** A2: quick login with a code; the app is logged in and the 我的 tab shows the user. */
    @Test
    public void quickLoginShowsUserOnMineTab() throws Exception {
        MainActivity main = mineTab();
        tap(main, "登录");
        LoginActivity login = next(main, LoginActivity.class);
        away(main);
        code(login, R.id.et_phone, "13800000001", R.id.tv_regetcode, R.id.et_code);
        tap(login, R.id.tv_quicklogin);
        toast("请阅读注册协议");
        tap(login, R.id.iv_agree);
        tap(login, R.id.tv_quicklogin);
        toast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(USER, ChefuApp.mID);
        assertEquals(USER, SpUtils.getData(RuntimeEnvironment.getApplication(), "Guid", ""));
        assertEquals("u13800000001", EMClient.getInstance().getCurrentUser());

        toFront(main);
        waitForText(main, "小车");
        waitForText(main, "13800000001");
        assertNull(find(main, "注册"));
    }

    /** A code proves only the phone it was sent to, on the phone and at the server; the server refuses a
     * wrong password or an unknown phone; a chat login that fails says so. */
    @Test
    public void loginRefusesWhatItMust() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.iv_agree);
        code(login, R.id.et_phone, "13800000009", R.id.tv_regetcode, R.id.et_code);
        type(login, R.id.et_phone, "13800000001");
        tap(login, R.id.tv_quicklogin);
        toast("验证码错误");
        type(login, R.id.et_phone, "13800000009");
        tap(login, R.id.tv_quicklogin);
        toast("该手机号未注册");
        failedCode(login, R.id.et_phone, "13800000001", R.id.tv_regetcode);
        tap(login, R.id.tv_quicklogin);
        toast("验证码错误");

        logIn("13800000001", "654321", "账号或密码错误");
        assertEquals("0", ChefuApp.mID);

        user("13800000001").put("hx_login_pwd", "");
        logIn("13800000001", "123456", "聊天服务登录失败，请重试");
    }

    /** A4: recover a forgotten password from the login screen with the code sent to that phone (the server
     * refuses another phone's); the new password then logs in. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.ll_findpwd);
        RiestActvity2 find = next(login, RiestActvity2.class);
        type(find, R.id.ev_phone, "13800000001");
        type(find, R.id.ev_code, "123456");
        tap(find, R.id.comitorder);
        toast("验证码与手机号不匹配");
        code(find, R.id.ev_phone, "13800000009", R.id.tv_code, R.id.ev_code);
        failedCode(find, R.id.ev_phone, "13800000001", R.id.tv_code);
        type(find, R.id.ev_pwd, "newpwd1");
        tap(find, R.id.comitorder);
        toast("验证码错误");
        code(find, R.id.ev_phone, "13800000001", R.id.tv_code, R.id.ev_code);
        tap(find, R.id.comitorder);
        toast("密码找回成功，请登录!");
        assertTrue(find.isFinishing());

        logIn("13800000001", "123456", "账号或密码错误");
        logIn("13800000001", "newpwd1", "登录成功");
        assertEquals(USER, ChefuApp.mID);
    }
}
