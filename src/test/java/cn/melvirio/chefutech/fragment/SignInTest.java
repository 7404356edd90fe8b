package cn.melvirio.chefutech.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.MyJuan;
import cn.melvirio.chefutech.activity.MyRecound;
import cn.melvirio.chefutech.activity.MyrecoundList;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.server.OrderCalls;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SignInTest {

    @Before
    public void startServer() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    /** C-3: the home tab's sign-in shows the points and the coupon it gave; a second one that day is refused. */
    @Test
    public void signInGivesPointsAndACoupon() throws Exception {
        MainActivity main = StartTest.start();
        Dialog coupon = signIn(main, "签到礼券");
        assertNotNull(Screens.find(coupon, "（满30使用）"));
        Screens.tap(main, R.id.iv_qiandao);
        Screens.toast("今天已签到");
        Screens.tap(coupon, "查看卡券");
        Screens.waitForText(Screens.next(main, MyJuan.class), "签到礼券");
    }

    /** C-4: the sign-in's points show in the points history, reached from its dialog. */
    @Test
    public void pointsHistoryShowsTheSignIn() throws Exception {
        MainActivity main = StartTest.start();
        Dialog points = signIn(main, "恭喜你获得10积分");
        Screens.tap(points, "查看积分");
        MyRecound recound = Screens.next(main, MyRecound.class);
        Screens.tap(recound, "记录");
        MyrecoundList history = Screens.next(recound, MyrecoundList.class);
        Screens.waitForText(history, "获得10积分");
        Screens.waitForText(history, "每日签到");
    }

    /**
     * The history says when there is none, comes newest first in pages of 40, keeps its rows past
     * the end and when a page is refused (that page comes with the next pull-up), and a failed
     * reload leaves none of the old rows shown.
     */
    @Test
    public void pointsHistoryPages() throws Exception {
        MyrecoundList history = Robolectric.buildActivity(MyrecoundList.class).setup().get();
        Screens.waitForText(history, "暂无记录");
        for (int i = 1; i <= 45; i++) {
            JSONObject row = new JSONObject();
            row.put("user_id", Screens.USER);
            row.put("ac_in_amount", "1");
            row.put("ac_remark", "第" + i + "次");
            Backend.data.getJSONArray("points").add(row);
        }
        history = Robolectric.buildActivity(MyrecoundList.class).setup().get();
        Screens.waitForText(history, "第45次");
        assertEquals(40, rows(history));
        OrderCalls.failOnce("UserGetIntergralListBy");
        history.onPullUpToRefresh(null);
        Screens.settle();
        history.onPullUpToRefresh(null);
        Screens.settle();
        assertEquals(45, rows(history));
        history.onPullUpToRefresh(null);
        Screens.settle();
        assertEquals(45, rows(history));
        assertEquals(View.GONE, history.findViewById(R.id.tv_nolist).getVisibility());
        Backend.stop();
        history.onPullDownToRefresh(null);
        Screens.settle();
        assertNull(Screens.find(history, "第45次"));
    }

    static int rows(MyrecoundList history) {
        ListView list = ((WRefreshListView) history.findViewById(R.id.ll_list)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the home tab's sign-in and returns the shown dialog that reads that text. */
    static Dialog signIn(MainActivity main, String text) throws Exception {
        Screens.tap(main, R.id.iv_qiandao);
        return Screens.dialog(text);
    }
}
