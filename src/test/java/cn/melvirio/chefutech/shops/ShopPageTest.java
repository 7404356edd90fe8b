/*
 * Robolectric tests that drive the app from its start screen into a shop's page, a technician's
 * page and the favourites list, with assertions on the texts shown, the intents started and the
 * backend's data. A backend is started and a user logged in before each test. Every test reaches
 * the shop through openShop, which returns once the shop's service list has loaded. Each later
 * step waits for its own text or view count, because the screens fill in after their requests
 * answer.
 */
package cn.melvirio.chefutech.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.FuwuNew;
import cn.melvirio.chefutech.activity.LoveShop;
import cn.melvirio.chefutech.activity.PepeloNew;
import cn.melvirio.chefutech.activity.ShopNew;
import cn.melvirio.chefutech.activity.ShopNew2;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A shop's page, a technician's page and the favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ShopPageTest {

    /**
     * Runs before each test, so every test meets a started Backend and a logged-in Screens.USER.
     */
    @Before
    public void startServer() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    /**
     * Taps the shop's name on the main screen, takes the ShopNew it starts and returns once the
     * service "普通洗车" shows; reviews, hours and technicians may still be loading.
     */
    private static ShopNew openShop(MainActivity main) throws Exception {
        Screens.tap(main, "车夫洗车中原店");
        ShopNew shop = Screens.next(main, ShopNew.class);
        Screens.waitForText(shop, "普通洗车");
        return shop;
    }

    /** Job 5: hours, services by category and a service's page, technicians, reviews by category, call, navigate. */
    @Test
    public void shopPageShowsServicesTechniciansAndReviews() throws Exception {
        ShopNew shop = openShop(StartTest.start());
        Screens.waitForText(shop, "洗得很干净，服务周到。");
        // The default review category shows neither the 美容 review checked later nor "快，干净。".
        assertFalse(Screens.texts(shop).contains("打蜡效果一般。"));
        assertFalse(Screens.texts(shop).contains("快，干净。"));
        // Tests the joined texts with contains, so the hours match even as part of a longer text.
        Screens.waitUntil("the opening hours", () -> Screens.texts(shop).toString().contains("营业时间：08:00-20:00"));
        ViewGroup technicians = (ViewGroup) shop.findViewById(R.id.ll_shifu);
        // Before any filter there are two technicians; after the 美容 service filter there is one.
        Screens.waitUntil("the technicians", () -> technicians.getChildCount() == 2);

        // The tap is scoped to the review category bar because the service bar (xiangmu) shows the
        // same "美容" label.
        Screens.tap(shop.findViewById(R.id.Pinlin_xiangmu), "美容");
        Screens.waitUntil("美容 reviews", () -> !Screens.texts(shop).contains("洗得很干净，服务周到。"));
        assertTrue(Screens.texts(shop).contains("打蜡效果一般。"));
        // The 美容 review is listed without a shop reply.
        assertFalse(Screens.texts(shop).contains("回复内容：感谢您的光临！"));

        Screens.tap(shop.findViewById(R.id.xiangmu), "美容");
        Screens.waitUntil("美容 services", () -> !Screens.texts(shop).contains("普通洗车"));
        Screens.waitUntil("美容 technicians", () -> technicians.getChildCount() == 1);
        Screens.tap(shop, "全车打蜡");
        Screens.waitForText(Screens.next(shop, FuwuNew.class), "全车打蜡");

        // The phone icon only opens the dialer (ACTION_DIAL with a tel: URI) and places no call;
        // Robolectric records the intent instead of starting it.
        shop.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:037160000001", call.getDataString());
        shop.findViewById(R.id.iv_adress).performClick();
        // Uri.encode is applied to the expected address so it matches the encoded q parameter
        // after the coordinates and zoom 18.
        assertEquals("geo:34.748,113.62?z=18&q=" + Uri.encode("郑州市中原区中原西路88号"),
                shadowOf(shop).getNextStartedActivity().getDataString());
    }

    /** Job 6: a technician's introduction, years of service, rating and own reviews, also after the
     * screen is re-created (a rotation) with the reviews open. */
    @Test
    public void technicianPageShowsIntroductionAndReviews() throws Exception {
        ShopNew shop = openShop(StartTest.start());
        ViewGroup technicians = (ViewGroup) shop.findViewById(R.id.ll_shifu);
        Screens.waitUntil("the technicians", () -> technicians.getChildCount() > 0);
        technicians.getChildAt(0).performClick();
        // The controller is built by hand from the recorded intent so that recreate() can be
        // called on it later.
        ActivityController<PepeloNew> screen = Robolectric.buildActivity(PepeloNew.class,
                shadowOf(shop).getNextStartedActivity()).setup();
        PepeloNew technician = screen.get();
        Screens.waitForText(technician, "洗车技师，做事细致。");
        // Years of service and the rating are shown with one decimal place.
        assertTrue(Screens.texts(technician).containsAll(java.util.Arrays.asList("张师傅", "工龄：2.0年", "好评：80.0%")));
        Screens.tap(technician, "评价");
        Screens.waitForText(technician, "张师傅手艺不错。");
        assertTrue(Screens.texts(technician).contains("评分：4.0"));
        // Only the technician's own reviews are listed, not the shop's.
        assertFalse(Screens.texts(technician).contains("洗得很干净，服务周到。"));
        // After recreate(), screen.get() returns the new activity, so the old technician reference
        // is no longer used.
        screen.recreate();
        Screens.tap(screen.get(), "评价");
        Screens.waitForText(screen.get(), "张师傅手艺不错。");
    }

    /** Job 7: a shop made a favourite is listed, opens from the list, and a swipe takes it off. */
    @Test
    public void favouritesAddOpenAndRemove() throws Exception {
        MainActivity main = StartTest.start();
        ShopNew shop = openShop(main);
        ImageView heart = (ImageView) shop.findViewById(R.id.iv_love);
        // The heart is tapped only after the shop's details have loaded.
        Screens.waitUntil("the shop's details", () -> Screens.texts(shop).toString().contains("营业时间：08:00-20:00"));
        shop.findViewById(R.id.ll_love).performClick();
        // The heart has switched to the stared image when its drawable was created from
        // R.drawable.stared.
        Screens.waitUntil("stared", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.stared);

        Screens.tap(main, "我的");
        Screens.tap(main, "我的收藏");
        LoveShop loves = Screens.next(main, LoveShop.class);
        // waitForShops needs exactly this one shop listed.
        Steps.waitForShops(loves, "车夫洗车中原店");
        Screens.tap(loves, "车夫洗车中原店");
        // Opened from the favourites, the shop is shown by ShopNew2 rather than ShopNew, and the
        // same services, name and default reviews are checked.
        ShopNew2 again = Screens.next(loves, ShopNew2.class);
        Screens.waitForText(again, "普通洗车");
        Screens.waitForText(again, "车夫洗车中原店");
        Screens.waitForText(again, "洗得很干净，服务周到。");
        assertFalse(Screens.texts(again).contains("打蜡效果一般。"));
        ViewGroup technicians = (ViewGroup) again.findViewById(R.id.ll_shifu);
        // The row's tag holds the technician's Bean, so its id identifies 张师傅 as "e1".
        Screens.waitUntil("张师傅", () -> technicians.getChildCount() > 0
                && "e1".equals(((Bean) technicians.getChildAt(0).getTag()).id));
        technicians.getChildAt(0).performClick();
        Screens.waitForText(Screens.next(again, PepeloNew.class), "洗车技师，做事细致。");

        // The favourites screen is still alive behind the screens opened from it.
        ViewGroup list = (ViewGroup) loves.findViewById(R.id.ll_fast_new);
        View row = list.getChildAt(0);
        // Drags 300 px left from 80% of the row's width at its vertical middle; a 1000 px wide row
        // starts at x=800 and ends at x=500. It then clicks the first child of the row's second
        // child, the control the swipe exposes.
        Steps.drag(list, row.getWidth() * 0.8f, row.getTop() + row.getHeight() / 2f, -300, 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        Screens.waitUntil("removed", () -> Steps.shops(list).isEmpty());
        // The backend's empty collections show the removal reached the server, not just the list.
        assertEquals(0, Backend.data.getJSONArray("collections").size());
    }
}
