package cn.melvirio.chefutech.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.LocationCityActivity;
import cn.melvirio.chefutech.activity.ShopNew2;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.weidgt.WRefreshScrollView;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab: banner, category grid, the shops of the city, and the choice of city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class HomeTest {

    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    @After
    public void placeBack() {
        LocationClient.city = "郑州市";
    }

    /** Job 1: the banner opens a shop, the grid shows, the city's shops list, a pull past the end says so. */
    @Test
    public void homeShowsBannerGridAndTheCitysShopsPaged() throws Exception {
        MainActivity main = StartTest.start();
        Steps.waitForShops(main, "车夫洗车中原店", "金水汽车保养中心", "金水快洗店");
        assertTrue(Screens.texts(main).contains("预约服务"));
        WRefreshScrollView list = (WRefreshScrollView) main.findViewById(R.id.first_list);
        list.getRefreshableView().fullScroll(ScrollView.FOCUS_DOWN);
        Steps.drag(list, list.getWidth() / 2f, list.getHeight() * 0.8f, 0, -500);
        Screens.toast("加载完成");
        Steps.waitForShops(main, "车夫洗车中原店", "金水汽车保养中心", "金水快洗店");

        ViewGroup banner = (ViewGroup) main.findViewById(R.id.vp_banner);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Integer.valueOf(1).equals(banner.getChildAt(i).getTag())) {
                banner.getChildAt(i).performClick();
            }
        }
        ShopNew2 shop = Screens.next(main, ShopNew2.class);
        Screens.waitForText(shop, "地址：郑州市中原区中原西路88号");
    }

    /** Job 2: the A-Z list filters as one types; a closed city says so; the picked city's shops show. */
    @Test
    public void choosingACityShowsItsShops() throws Exception {
        MainActivity main = StartTest.start();
        Steps.waitForShops(main, "车夫洗车中原店", "金水汽车保养中心", "金水快洗店");
        Screens.tap(main, "郑州市");
        LocationCityActivity cities = Screens.next(main, LocationCityActivity.class);
        Screens.tap(cities, "北京市");
        assertEquals("非常抱歉，此城市尚未开通业务。", ShadowToast.getTextOfLatestToast());
        Screens.type(cities, R.id.et_location_city, "洛");
        Screens.idle();
        assertNull(Screens.find(cities, "郑州市"));
        Screens.tap(cities, "洛阳市");
        assertTrue(cities.isFinishing());
        Screens.back(main, cities);
        Steps.waitForShops(main, "洛阳汽车美容店");
        Screens.waitForText(main, "洛阳市");
    }

    /** A located city the service doesn't cover asks to switch, and the city picked then is the one used. */
    @Test
    public void anUncoveredCityAsksToSwitchAndKeepsThePick() throws Exception {
        LocationClient.city = "北京市";
        MainActivity main = StartTest.start();
        Screens.tap(Screens.dialog("该地区尚未开通，是否切换城市？"), "确定");
        LocationCityActivity cities = Screens.next(main, LocationCityActivity.class);
        Screens.waitForText(cities, "北京市");
        Screens.type(cities, R.id.et_location_city, "郑");
        Screens.tap(cities, "郑州市");
        Screens.back(main, cities);
        Steps.waitForShops(main, "车夫洗车中原店", "金水汽车保养中心", "金水快洗店");
    }

    /** With the server out of reach, the home tab says the network is unsteady and stays usable. */
    @Test
    public void anUnreachableServerIsReported() throws Exception {
        Backend.stop();
        MainActivity main = StartTest.start();
        Screens.toast("网络不稳定，请稍后再试！");
        Screens.settle();
        assertTrue(Steps.shops(main).isEmpty());
    }

    /** Job 8: the traffic-violation cell opens the lookup site in the browser. */
    @Test
    public void violationLookupOpensTheBrowser() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main, "违章查询");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://ha.122.gov.cn/", web.getDataString());
    }
}
