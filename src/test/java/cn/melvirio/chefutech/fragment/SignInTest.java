package cn.melvirio.chefutech.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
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
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        assertNotNull(Screens.find(coupon.getWindow().getDecorView(), "（满30使用）"));
        main.findViewById(R.id.iv_qiandao).performClick();
        Screens.waitUntil("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今天已签到".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Screens.find(coupon.getWindow().getDecorView(), "查看卡券").performClick();
        Screens.waitForText(Screens.next(main, MyJuan.class), "签到礼券");
    }

    /** C-4: the sign-in's points show in the points history, reached from its dialog. */
    @Test
    public void pointsHistoryShowsTheSignIn() throws Exception {
        MainActivity main = StartTest.start();
        Dialog points = signIn(main, "恭喜你获得10积分");
        Screens.find(points.getWindow().getDecorView(), "查看积分").performClick();
        MyRecound recound = Screens.next(main, MyRecound.class);
        Screens.tap(recound, "记录");
        MyrecoundList history = Screens.next(recound, MyrecoundList.class);
        Screens.waitForText(history, "获得10积分");
        Screens.waitForText(history, "每日签到");
    }

    /** The history says when there is none, comes newest first in pages of 40, and keeps its rows past the end. */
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
        history.onPullUpToRefresh(null);
        Screens.settle();
        assertEquals(45, rows(history));
        history.onPullUpToRefresh(null);
        Screens.settle();
        assertEquals(45, rows(history));
        assertEquals(View.GONE, history.findViewById(R.id.tv_nolist).getVisibility());
    }

    static int rows(MyrecoundList history) {
        ListView list = ((WRefreshListView) history.findViewById(R.id.ll_list)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the home tab's sign-in and returns the shown dialog that reads that text. */
    static Dialog signIn(MainActivity main, final String text) throws Exception {
        main.findViewById(R.id.iv_qiandao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog[] found = new Dialog[1];
        Screens.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && Screens.find(d.getWindow().getDecorView(), text) != null) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
