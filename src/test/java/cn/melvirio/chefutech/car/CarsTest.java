package cn.melvirio.chefutech.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.ChangeCar;
import cn.melvirio.chefutech.activity.ChangeCar2;
import cn.melvirio.chefutech.activity.CheXian;
import cn.melvirio.chefutech.activity.ChoseLable;
import cn.melvirio.chefutech.activity.JiuYuan;
import cn.melvirio.chefutech.activity.MyCar;
import cn.melvirio.chefutech.server.Backend;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My cars (add, edit, delete, the current car on the home and 我的 tabs), car insurance, roadside rescue. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    /** Adding a car: brand from the A–Z list, series and model from the wheels; my cars lists it. */
    @Test
    public void addCar() throws Exception {
        MyCar cars = myCars(StartTest.start());
        Screens.tap(cars, "新增");
        ChangeCar add = Screens.next(cars, ChangeCar.class);
        Screens.tap(add, "保存");
        assertEquals("请选择车辆品牌", ShadowToast.getTextOfLatestToast());
        Screens.tap(add, R.id.tv_brand);
        ChoseLable brands = Screens.next(add, ChoseLable.class);
        Screens.waitForText(brands, "奥迪");
        Screens.tap(brands, "A-Z");
        Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "B");
        assertNull(Screens.find(brands, "奥迪"));
        Screens.tap(brands.findViewById(R.id.gv_botem), "本田");
        Screens.back(add, brands);
        Screens.waitForText(add, "本田");
        wheel(add, R.id.tv_type1, "雅阁");
        wheel(add, R.id.tv_type2, "260TURBO 舒适版");
        Screens.type(add, R.id.et_lpn, "豫A66666");
        Screens.type(add, R.id.et_mileage, "100");
        Screens.tap(add, "保存");
        Screens.finished(add);
        Screens.back(cars, add);
        waitForPart(cars, "豫A66666");
        waitForPart(cars, "260TURBO 舒适版");
        waitForPart(cars, "本田");
    }

    /** Editing a car keeps what is not changed; a deleted car leaves the list. */
    @Test
    public void editAndDeleteCar() throws Exception {
        MyCar cars = myCars(StartTest.start());
        Screens.tap(row(cars, "豫A88888").findViewById(R.id.ll_change));
        ChangeCar edit = Screens.next(cars, ChangeCar2.class);
        assertEquals("宝马", ((TextView) edit.findViewById(R.id.tv_brand)).getText().toString());
        Screens.type(edit, R.id.et_lpn, "豫A99999");
        Screens.tap(edit, "保存");
        Screens.finished(edit);
        Screens.back(cars, edit);
        waitForPart(cars, "豫A99999");
        assertNull(part(cars, "豫A88888"));
        Screens.tap(row(cars, "豫A12345").findViewById(R.id.ll_delete));
        waitGone(cars, "豫A12345");
        waitForPart(cars, "豫A99999");
    }

    /** The car picked in my cars shows on the home tab and on the 我的 tab, whichever tab picks it. */
    @Test
    public void pickCurrentCar() throws Exception {
        MainActivity main = StartTest.start();
        Screens.waitForText(main, "大众朗逸");
        MyCar cars = myCars(main);
        Screens.tap(part(cars, "豫A88888"));
        Screens.back(main, cars);
        Screens.waitForText(main, "宝马3系");
        Screens.tap(main, "我的");
        Screens.waitForText(main, "宝马3系");
        Screens.tap(main, R.id.ll_mycar);
        cars = Screens.next(main, MyCar.class);
        waitForPart(cars, "豫A12345");
        Screens.tap(part(cars, "豫A12345"));
        Screens.back(main, cars);
        Screens.waitForText(main, "大众朗逸");
        Screens.tap(main, "首页");
        Screens.waitForText(main, "大众朗逸");
    }

    /** Logging in from the 我的 tab shows that user's default car there. */
    @Test
    public void defaultCarAfterLogin() throws Exception {
        Screens.loggedIn("0");
        MainActivity main = StartTest.start();
        Screens.tap(main, "我的");
        Screens.loggedIn(Screens.USER);
        Screens.away(main);
        Screens.toFront(main);
        Screens.waitForText(main, "大众朗逸");
    }

    /** Car insurance from the home grid: contact, phone, plate and a type from the wheel. */
    @Test
    public void carInsurance() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main.findViewById(R.id.gv_fenlei), "钜惠车险");
        CheXian ask = Screens.next(main, CheXian.class);
        Screens.tap(ask, "提交");
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
        Screens.type(ask, R.id.name, "张三");
        Screens.type(ask, R.id.phone, "13800000002");
        Screens.type(ask, R.id.et_lpn, "豫A12345");
        wheel(ask, R.id.tv_type, "商业险");
        Screens.tap(ask, "提交");
        Screens.finished(ask);
        JSONObject sent = Backend.data.getJSONArray("insurances").getJSONObject(0);
        assertEquals("张三 13800000002 豫A12345 商业险 " + Screens.USER, sent.getString("name") + " "
                + sent.getString("contact_way") + " " + sent.getString("lpn") + " " + sent.getString("category_name")
                + " " + sent.getString("UID"));
    }

    /**
     * Roadside rescue: the map at the user's position, a rescue shop nearby, contact, phone and
     * reason, each missing one named; the request carries the user's point, not the shop's.
     */
    @Test
    public void roadsideRescue() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main.findViewById(R.id.gv_fenlei), "道路救援");
        JiuYuan rescue = Screens.next(main, JiuYuan.class);
        waitForPart(rescue, LocationClient.address);
        ((TextureMapView) rescue.findViewById(R.id.mv_main)).getMap().userMoveTo(new LatLng(34.75, 113.63));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String[][] fields = { { "请填写联系人", "张三" }, { "请填写联系人电话", "13800000002" }, { "请填写救援原因", "车没电了" } };
        int[] ids = { R.id.name, R.id.phone, R.id.et_message };
        for (int i = 0; i < ids.length; i++) {
            Screens.tap(rescue, "提交救援");
            assertEquals(fields[i][0], ShadowToast.getTextOfLatestToast());
            Screens.type(rescue, ids[i], fields[i][1]);
        }
        Screens.tap(rescue, "提交救援");
        assertEquals("请选择救援店铺", ShadowToast.getTextOfLatestToast());
        // The list opens once the shops around the map's centre have come.
        Screens.waitUntil("the rescue shops", () -> {
            rescue.findViewById(R.id.tv_chose_shop).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        Screens.idle();
        ListView shops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_more);
        assertEquals(2, shops.getCount());
        Screens.tap(shops, "金水汽车保养中心");
        Screens.waitForText(rescue, "金水汽车保养中心");
        Screens.tap(rescue, "提交救援");
        Screens.finished(rescue);
        JSONObject sent = Backend.data.getJSONArray("rescues").getJSONObject(0);
        assertEquals("s2 m2 34.75 113.63 " + LocationClient.address, sent.getString("shop_id") + " "
                + sent.getString("merchant_id") + " " + sent.getString("lat") + " " + sent.getString("lng") + " "
                + sent.getString("address_details"));
    }

    /** Typing in the brand search before the brands arrive filters them once they do. */
    @Test
    public void brandSearchTypedBeforeTheListLoads() throws Exception {
        ChoseLable brands;
        synchronized (Backend.class) { // the server answers only after the typing
            brands = Robolectric.buildActivity(ChoseLable.class).setup().get();
            Screens.type(brands, R.id.et_location_city, "宝");
        }
        Screens.waitForText(brands, "宝马");
        assertNull(Screens.find(brands, "奥迪"));
    }

    /** The brand list, offline or with the server out of reach, is not left behind a loading dialog. */
    @Test
    public void brandListThatCannotLoad() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ChoseLable.class).setup();
        Screens.settle();
        assertFalse(Screens.loading());
        shadowOf(cm).setActiveNetworkInfo(online);
        Backend.stop();
        Robolectric.buildActivity(ChoseLable.class).setup();
        Screens.toast("网络不稳定，请稍后再试！");
        assertFalse(Screens.loading());
    }

    /** My cars when the server is out of reach: a failed pull-down leaves no row of the emptied list to tap. */
    @Test
    public void myCarsWhenAPullFails() throws Exception {
        MyCar cars = myCars(StartTest.start());
        Backend.stop();
        cars.onPullDownToRefresh(null);
        Screens.waitUntil("the failed reload", () -> !Screens.loading());
        assertNull(part(cars, "豫A12345"));
    }

    /** Opens my cars from the home tab's car label and waits for the list. */
    static MyCar myCars(MainActivity main) throws Exception {
        Screens.tap(main, R.id.tv_user_car);
        MyCar cars = Screens.next(main, MyCar.class);
        waitForPart(cars, "豫A12345");
        return cars;
    }

    /** Opens the wheel of that field, taps the item and confirms. */
    static void wheel(Activity activity, int field, final String item) throws Exception {
        Screens.tap(activity, field);
        Dialog wheel = Screens.dialog(item);
        Screens.tap(wheel, item);
        Screens.tap(wheel, "确定");
        Screens.waitForText(activity, item);
    }

    /** The list row of my cars that shows a text containing part. */
    static View row(Activity cars, String part) {
        ListView list = ((PullToRefreshListView) cars.findViewById(R.id.ll_list)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (part(list.getChildAt(i), part) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + part);
    }

    /** The first shown TextView of the screen or view whose text contains part. */
    static TextView part(Object where, String part) {
        View view = Screens.root(where);
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = part(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until a shown text of the screen contains part. */
    static void waitForPart(final Activity activity, final String part) throws Exception {
        Screens.waitUntil(part, () -> part(activity, part) != null);
    }

    /** Waits until no shown text of the screen contains part. */
    static void waitGone(final Activity activity, final String part) throws Exception {
        Screens.waitUntil("no " + part, () -> part(activity, part) == null);
    }
}
