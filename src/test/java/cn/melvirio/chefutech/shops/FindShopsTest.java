package cn.melvirio.chefutech.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.InputAddressActivity;
import cn.melvirio.chefutech.activity.ShopNew;
import cn.melvirio.chefutech.activity.threfenlei.ThreFenlei;
import cn.melvirio.chefutech.activity.threfenlei.ThreFenlei2;
import cn.melvirio.chefutech.activity.threfenlei.Xiche2;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.bean.ChoseBean;
import cn.melvirio.chefutech.fragment.FragmentSecond;
import cn.melvirio.chefutech.fragment.ShopInmap1;
import cn.melvirio.chefutech.fragment.ShopInmap2;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.server.OrderCalls;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Finding shops: by kind of service, on the 商家 tab's list, and on its map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class FindShopsTest {

    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    @After
    public void placeBack() {
        LocationClient.latitude = 34.7466;
    }

    /** Job 3: shops of one service kind, by tab, order and district; the appointment screen lists only shops taking them. */
    @Test
    public void shopsOfOneKindByTabOrderAndDistrict() throws Exception {
        MainActivity main = StartTest.start();
        // The home tab looks the located city up before the shop lists can offer its districts.
        Screens.waitUntil("the city's id", () -> !ChefuApp.city_id.isEmpty());
        Screens.tap(main, "爱车保养");
        ThreFenlei kinds = Screens.next(main, ThreFenlei.class);
        assertEquals("洗车", ((TextView) kinds.findViewById(R.id.xiche)).getText().toString());
        Steps.waitForShops(kinds, "车夫洗车中原店", "金水快洗店");
        Screens.tap(kinds, "保养");
        Steps.waitForShops(kinds, "金水汽车保养中心");
        Screens.tap(kinds, "洗车");
        Screens.tap(kinds, "智能排序");
        Steps.pick("好评优先");
        Steps.waitForShops(kinds, "金水快洗店", "车夫洗车中原店");
        Screens.tap(kinds, "区域");
        Steps.pick("中原区");
        Steps.waitForShops(kinds, "车夫洗车中原店");

        Screens.tap(main, "预约服务");
        ThreFenlei2 bookable = Screens.next(main, ThreFenlei2.class);
        Steps.waitForShops(bookable, "车夫洗车中原店");
    }

    /** Opened on the third kind while the server has two, the screen stays and its other kinds list their shops. */
    @Test
    public void kindScreenOnAKindTheServerLacks() throws Exception {
        Backend.data.getJSONArray("categories").remove(2); // 保养, the third kind
        ThreFenlei kinds = Robolectric.buildActivity(ThreFenlei.class, new Intent().putExtra("type", 3)).setup().get();
        Screens.settle();
        Screens.tap(kinds, "洗车");
        Steps.waitForShops(kinds, "车夫洗车中原店", "金水快洗店");
    }

    /** A pull-down on the appointment screen's shops whose reply fails shows none of the rows it cleared. */
    @Test
    public void bookableShopsPullDownThatFails() throws Exception {
        ThreFenlei2 bookable = Robolectric.buildActivity(ThreFenlei2.class).setup().get();
        Steps.waitForShops(bookable, "车夫洗车中原店");
        OrderCalls.failOnce("GetMSListBy");
        ((Xiche2) bookable.getSupportFragmentManager().getFragments().get(0)).onPullDownToRefresh(null);
        Screens.settle();
        assertEquals("[]", Steps.shops(bookable).toString());
    }

    /** Job 4: the 商家 tab's list by keyword (an empty one is refused, an unknown one found nothing) and by category. */
    @Test
    public void shopsTabListByKeywordAndCategory() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main, "商家");
        Steps.waitForShops(main, "车夫洗车中原店", "金水汽车保养中心", "金水快洗店");
        Screens.tap(main, "搜索");
        assertEquals("请输入所有关键字", ShadowToast.getTextOfLatestToast());
        View box = main.findViewById(R.id.fl_contacts_fragment);
        Screens.type(box, R.id.et_location_city, "金水");
        Screens.tap(main, "搜索");
        Steps.waitForShops(main, "金水汽车保养中心", "金水快洗店");
        Screens.type(box, R.id.et_location_city, "加油");
        Screens.tap(main, "搜索");
        Screens.toast("无搜索结果");
        Screens.type(box, R.id.et_location_city, "");
        Steps.waitForShops(main, "车夫洗车中原店", "金水汽车保养中心", "金水快洗店");
        Screens.tap(main, "全部商家");
        Steps.pick("保养");
        Steps.waitForShops(main, "金水汽车保养中心");
    }

    /** Job 4: the map shows the shops of the chosen category around its centre; an address search moves it, and so does the way back. */
    @Test
    public void mapShowsShopsAroundItsCentre() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main, "商家");
        Screens.tap(main, "地图");
        final BaiduMap map = ((TextureMapView) main.findViewById(R.id.mv_main)).getMap();
        Screens.waitUntil("洗车 shops", () -> shopsOn(map).toString().equals("[车夫洗车中原店, 金水快洗店]"));
        Screens.tap(main, "保养");
        Screens.waitUntil("保养 shops", () -> shopsOn(map).toString().equals("[金水汽车保养中心]"));

        map.userMoveTo(new LatLng(34.9, 113.9));
        LocationClient.latitude = 34.8;
        Screens.tap(main, "搜索地址");
        InputAddressActivity search = Screens.next(main, InputAddressActivity.class);
        Screens.type(search, R.id.et_address_search, "二七广场");
        Screens.tap(search.findViewById(R.id.lv_address), "二七广场");
        Screens.back(main, search);
        Screens.waitUntil("centre", () -> map.getMapStatus().target.latitude == 34.8);
        Screens.waitUntil("保养 shops", () -> shopsOn(map).toString().equals("[金水汽车保养中心]"));
        main.findViewById(R.id.iv_tocenter).performClick();
        Screens.waitUntil("own place", () -> map.getMapStatus().target.latitude == 34.7466);

        Screens.tap(main, "搜索地址");
        search = Screens.next(main, InputAddressActivity.class);
        Screens.tap(search.findViewById(R.id.lv_history), "二七广场");

        // A marker's tap shows the shop's name; a reload that lands meanwhile clears the map, so the
        // name is tapped at once, as soon as it shows with nothing loading.
        Screens.waitUntil("the shop's name on the map", () -> {
            for (Marker m : map.getMarkers()) {
                map.clickMarker(m);
            }
            return Screens.find(main, "金水汽车保养中心") != null && !Screens.loading();
        });
        Screens.tap(main, "金水汽车保养中心");
        assertEquals("s2", ((Bean) Screens.next(main, ShopNew.class).getIntent().getSerializableExtra("shop")).id);
    }

    /** A category given again: the list starts over with its shops; the map's rebuilt strip selects and loads its first one, and an empty strip leaves the map as it is. */
    @Test
    public void categoriesGivenAgain() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main, "商家");
        Steps.waitForShops(main, "车夫洗车中原店", "金水汽车保养中心", "金水快洗店");
        FragmentManager tabs = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tabs = f instanceof FragmentSecond ? f.getChildFragmentManager() : tabs;
        }
        ((ShopInmap1) tabs.findFragmentById(R.id.fl_contacts_fragment)).checkinfo("c3");
        Steps.waitForShops(main, "金水汽车保养中心");

        Screens.tap(main, "地图");
        final BaiduMap map = ((TextureMapView) main.findViewById(R.id.mv_main)).getMap();
        Screens.waitUntil("洗车 shops", () -> shopsOn(map).toString().equals("[车夫洗车中原店, 金水快洗店]"));
        ShopInmap2 onMap = (ShopInmap2) tabs.findFragmentById(R.id.fl_contacts_fragments);
        ChoseBean upkeep = new ChoseBean();
        upkeep.id = "c3";
        upkeep.name = "保养";
        onMap.setinfos(new ArrayList<>(Arrays.asList(upkeep)));
        Screens.waitUntil("保养 shops", () -> shopsOn(map).toString().equals("[金水汽车保养中心]"));
        assertEquals(ContextCompat.getColor(main, R.color.themeColor), Screens.find(main, "保养").getCurrentTextColor());
        onMap.setinfos(new ArrayList<ChoseBean>());
        Screens.settle();
        assertEquals("[金水汽车保养中心]", shopsOn(map).toString());
    }

    private static List<String> shopsOn(BaiduMap map) {
        List<String> names = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            Bundle b = m.getExtraInfo();
            if (b != null) {
                names.add(((Bean) b.getSerializable("shop")).name);
            }
        }
        return names;
    }
}
