package cn.melvirio.chefutech.activity.lingjuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.CreadOrder;
import cn.melvirio.chefutech.activity.MyJuan;
import cn.melvirio.chefutech.activity.MyJuan2;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.server.OrderCalls;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CouponsTest {

    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    /** C-1: claiming in both tabs of the coupon centre; a second tap says it is claimed. */
    @Test
    public void claimCouponsInTheCouponCentre() throws Exception {
        Screens.loggedIn(Screens.USER);
        Lingjuan centre = openCentre(StartTest.start());
        assertEquals("已领取", label(centre, "平台满50减10"));
        claim(centre, "平台满100减15");
        Screens.tap(Screens.in(centre, "平台满100减15", R.id.tv_lingqu));
        assertEquals("您已领取该优惠券", ShadowToast.getTextOfLatestToast());

        Screens.tap(centre, "店铺优惠券");
        Screens.waitForText(centre, "中原店满60减8");
        assertEquals("已领取", label(centre, "金水店满80减15"));
        claim(centre, "中原店满60减8");
    }

    /** P22: a logged-out user's claim is refused with the server's message. */
    @Test
    public void loggedOutClaimSaysToLogIn() throws Exception {
        Lingjuan centre = openCentre(StartTest.start());
        Screens.tap(Screens.in(centre, "平台满50减10", R.id.tv_lingqu));
        Screens.toast("请先登录");
        assertEquals("领取", label(centre, "平台满50减10"));
    }

    /** From a shop (ShopNew's 领取优惠券), the shop tab offers that merchant's coupons only. */
    @Test
    public void shopsCentreOffersItsOwnCoupons() throws Exception {
        Lingjuan centre = Robolectric.buildActivity(Lingjuan.class,
                new Intent().putExtra("merchant_id", "m1")).setup().get();
        Screens.tap(centre, "店铺优惠券");
        Screens.waitForText(centre, "中原店满60减8");
        assertNull(Screens.find(centre, "金水店满80减15"));
    }

    /** C-2: my coupons, from the 我的 tab, hold the one just claimed. */
    @Test
    public void myCouponsHoldTheClaimedOne() throws Exception {
        Screens.loggedIn(Screens.USER);
        MainActivity main = StartTest.start();
        claim(openCentre(main), "平台满100减15");
        Screens.tap(main, "我的");
        Screens.tap(main, "我的卡券");
        MyJuan mine = Screens.next(main, MyJuan.class);
        Screens.waitForText(mine, "平台满100减15");
        Screens.waitForText(mine, "满200元可用");
    }

    /** C-5: the order's coupon picker offers only what its amount and shop allow, and the pick lowers the price. */
    @Test
    public void orderOffersOnlyUsableCoupons() throws Exception {
        Screens.loggedIn(Screens.USER);
        Bean service = new Bean();
        service.name = "精致洗车";
        service.price = 120;
        service.chek = true;
        ArrayList<Bean> chosen = new ArrayList<>();
        chosen.add(service);
        CreadOrder order = Robolectric.buildActivity(CreadOrder.class, new Intent().putExtra("chosebean", chosen)
                .putExtra("merchant_id", "m1").putExtra("shop_id", "s1").putExtra("employee_id", "")
                .putExtra("shopname", "车夫洗车中原店").putExtra("typeid", "2")).setup().get();
        Screens.tap(order, R.id.ll_chosjuan);
        MyJuan2 picker = Screens.next(order, MyJuan2.class);
        Screens.waitForText(picker, "中原店满100减20");
        assertNull("min 200 > 120", Screens.find(picker, "平台满200减30"));
        assertNull("another shop's", Screens.find(picker, "金水店满80减15"));
        Screens.tap(picker, "平台满50减10");
        assertTrue(picker.isFinishing());
        Screens.back(order, picker);
        Screens.waitForText(order, "满50元可用10");
        assertEquals("需支付：￥ 110.00", ((TextView) order.findViewById(R.id.ok_pay_money)).getText().toString());
    }

    /** A coupon whose row came without its count is claimed like one not yet claimed. */
    @Test
    public void couponWithoutACountIsClaimed() throws Exception {
        Screens.loggedIn(Screens.USER);
        Lingjuan centre = Robolectric.buildActivity(Lingjuan.class).setup().get();
        Screens.waitForText(centre, "平台满100减15");
        for (Bean b : tab(centre, QuanFragment.class).list) {
            b.coupons_count = null;
        }
        claim(centre, "平台满100减15");
    }

    /** A pull-down whose reply fails leaves each tab's list empty, as its adapter holds it; a pull-up
     * page that fails comes with the next pull-up. */
    @Test
    public void failedPullsInTheCouponCentre() throws Exception {
        for (int i = 0; i < 18; i++) {
            JSONObject c = (JSONObject) Backend.data.getJSONArray("coupons").getJSONObject(0).clone();
            c.put("id", "p" + i);
            c.put("name", "平台券" + i);
            Backend.data.getJSONArray("coupons").add(c);
        }
        Lingjuan centre = Robolectric.buildActivity(Lingjuan.class, new Intent().putExtra("merchant_id", "m1"))
                .setup().get();
        Screens.waitForText(centre, "平台满50减10");
        QuanFragment platform = tab(centre, QuanFragment.class);
        OrderCalls.failOnce("GetCouponsListBy");
        platform.onPullUpToRefresh(null);
        Screens.settle();
        platform.onPullUpToRefresh(null);
        Screens.settle();
        assertEquals(21, rows(platform.ll_list));
        OrderCalls.failOnce("GetCouponsListBy");
        platform.onPullDownToRefresh(null);
        Screens.settle();
        assertNull(Screens.find(centre, "平台满50减10"));

        Screens.tap(centre, "店铺优惠券");
        Screens.waitForText(centre, "中原店满60减8");
        OrderCalls.failOnce("GetCouponsListBy");
        tab(centre, ShopFragment.class).onPullDownToRefresh(null);
        Screens.settle();
        assertNull(Screens.find(centre, "中原店满60减8"));
    }

    /** The tab's fragment of that class. */
    static <T extends Fragment> T tab(Lingjuan centre, Class<T> type) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The rows that the pull list shows. */
    static int rows(WRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The coupon centre, from the home tab's grid. */
    static Lingjuan openCentre(MainActivity main) throws Exception {
        Screens.tap(main, "领劵中心");
        Lingjuan centre = Screens.next(main, Lingjuan.class);
        Screens.waitForText(centre, "平台满50减10");
        return centre;
    }

    /** What the claim label of the coupon row with that title reads. */
    static String label(Activity a, String title) throws Exception {
        return Screens.textIn(a, title, R.id.tv_lingqu);
    }

    /** Claims the coupon with that title and waits until its row says so. */
    static void claim(final Activity a, final String title) throws Exception {
        assertEquals("领取", label(a, title));
        Screens.tap(Screens.in(a, title, R.id.tv_lingqu));
        Screens.waitUntil(title + " claimed", () -> label(a, title).equals("已领取"));
    }
}
