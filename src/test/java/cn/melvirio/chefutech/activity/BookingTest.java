package cn.melvirio.chefutech.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.yueyue.YuyueOrderListActvity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.server.Backend;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a service from a shop's page, and paying for it (jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void start() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    @After
    public void unpaid() {
        PayTask.setResultStatus("6001");
    }

    /** ShopNew: a service, a technician and a coupon; Alipay does not pay. Back on the page, another
     * service with no technician ticked goes out with none. */
    @Test
    public void bookWithTechnicianAndCouponThenPaymentFails() throws Exception {
        MainActivity main = StartTest.start();
        press(main, "车夫洗车中原店");
        ShopNew shop = Screens.next(main, ShopNew.class);
        press(shop, "立即下单");
        toast("请选择服务");
        final ViewGroup technicians = (ViewGroup) shop.findViewById(R.id.ll_shifu);
        Screens.waitUntil("technicians", () -> technicians.getChildCount() == 2);
        clickIn(shop, "全车打蜡", R.id.iv_check);
        Screens.waitUntil("the wax technician", () -> technicians.getChildCount() == 1);
        technicians.findViewById(R.id.iv_check).performClick();
        press(shop, "立即下单");
        CreadOrder order = Screens.next(shop, CreadOrder.class);
        press(order, "优惠券");
        MyJuan2 coupons = open(order, MyJuan2.class);
        press(coupons, "中原店满100减20");
        back(order, coupons);
        Screens.waitForText(order, "满100元可用20");
        press(order, "提交订单");
        toast("支付失败");
        JSONObject o = (JSONObject) Backend.data.getJSONArray("orders").get(0);
        assertEquals("100.00", o.getString("y_pay_amount"));
        assertEquals("e2", o.getString("employee_id"));
        assertEquals("2", o.getString("pay_status"));
        assertEquals("1", Backend.data.getJSONArray("user_coupons").getJSONObject(2).getString("status"));

        Screens.toFront(shop);
        clickIn(shop, "精致洗车", R.id.iv_check);
        Screens.waitUntil("the wash technician", () -> "e1".equals(((Bean) technicians.getChildAt(0).getTag()).id));
        press(shop, "立即下单");
        press(Screens.next(shop, CreadOrder.class), "提交订单");
        Screens.waitUntil("the second order", () -> Backend.data.getJSONArray("orders").size() == 2);
        assertEquals("", Backend.data.getJSONArray("orders").getJSONObject(1).getString("employee_id"));
    }

    /** ShopNew2 (from the home banner): the order button, paid: the order list opens on 待服务; back on
     * the shop page, picking a service still changes the total. */
    @Test
    public void bookFromBannerShopAndPay() throws Exception {
        ShopNew2 shop = bannerShop();
        clickIn(shop, "普通洗车", R.id.iv_check);
        Screens.waitForText(shop, "车夫洗车中原店");
        PayTask.setResultStatus("9000");
        press(shop, "立即下单");
        CreadOrder order = Screens.next(shop, CreadOrder.class);
        press(order, "提交订单");
        toast("支付成功");
        OrderListActvity list = Screens.next(order, OrderListActvity.class);
        String no = "订单号：" + Backend.data.getJSONArray("orders").getJSONObject(0).getString("no");
        assertEquals("待服务", textIn(list, no, R.id.tv_caste));
        assertEquals("申请退款", textIn(list, no, R.id.bu_pay));

        Screens.toFront(shop);
        clickIn(shop, "精致洗车", R.id.iv_check);
        Screens.waitForText(shop, "实付金额：￥ 50.0");
    }

    /** ShopNew's 预约: the time is asked for, then the appointment is booked to pay. */
    @Test
    public void bookAppointmentToPay() throws Exception {
        MainActivity main = StartTest.start();
        press(main, "车夫洗车中原店");
        ShopNew shop = Screens.next(main, ShopNew.class);
        clickIn(shop, "全车打蜡", R.id.iv_check);
        press(shop, "预约");
        CreadOrder order = Screens.next(shop, CreadOrder.class);
        press(order, "提交订单");
        toast("请选择预约时间");
        press(order, "预约时间");
        first(root(dialog()), NumberPicker.class).setValue(2049);
        press(dialog(), "确定");
        press(order, "提交订单");
        toast("支付失败");
        JSONObject o = Backend.data.getJSONArray("orders").getJSONObject(0);
        assertEquals("1", o.getString("type_id"));
        assertEquals(((TextView) order.findViewById(R.id.tv_time)).getText() + ":00", o.getString("appointment_dtime"));
    }

    /** ShopNew2's 预约 books without paying; a past time is refused by the server. */
    @Test
    public void bookFreeAppointment() throws Exception {
        ShopNew2 shop = bannerShop();
        clickIn(shop, "全车打蜡", R.id.iv_check);
        Screens.waitForText(shop, "车夫洗车中原店");
        press(shop, "预约");
        YuyueCreatOrder order = Screens.next(shop, YuyueCreatOrder.class);
        press(order, "提交预约");
        toast("请选择预约时间");
        order.findViewById(R.id.tv_time).performClick();
        press(dialog(), "确定");
        press(order, "提交预约");
        toast("请选择未来的预约时间");
        press(order, "2017-01-01 00:00");
        first(root(dialog()), NumberPicker.class).setValue(2049);
        press(dialog(), "确定");
        press(order, "提交预约");
        press(dialog("预约成功 ，前往我的预约查看预约！"), "确定");
        Screens.next(order, YuyueOrderListActvity.class);
        assertEquals("2049-01-01 00:00:00", Backend.data.getJSONArray("orders").getJSONObject(0).getString("appointment_dtime"));
    }

    /** The home banner's shop page. */
    static ShopNew2 bannerShop() throws Exception {
        MainActivity main = StartTest.start();
        final ViewGroup banner = (ViewGroup) main.findViewById(R.id.vp_banner);
        Screens.waitUntil("banner", () -> banner.findViewWithTag(1) != null);
        banner.findViewWithTag(1).performClick();
        return Screens.next(main, ShopNew2.class);
    }

    // ---- helpers for the order tests ----

    static void toast(final String text) throws Exception {
        Screens.waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    static View root(Object where) {
        return where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
                : where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog that shows the text, once it is up. */
    static Dialog dialog(final String text) throws Exception {
        Screens.waitUntil(text, () -> dialog() != null && dialog().isShowing() && Screens.find(root(dialog()), text) != null);
        return dialog();
    }

    /** Taps the text on the activity or dialog: its nearest clickable ancestor, or its list row. */
    static void press(Object where, String text) throws Exception {
        View v = waitFor(where, text);
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                idle();
                return;
            }
            if (!(v.getParent() instanceof View)) {
                fail("nothing reacts to " + text);
            }
            v = (View) v.getParent();
        }
        if (!v.isClickable() || !v.isEnabled()) {
            fail(text + " does not react to a tap");
        }
        v.performClick();
        idle();
    }

    /** Taps the view with that id in the part of the screen that shows the text (a list row). */
    static void clickIn(Object where, String text, int id) throws Exception {
        in(where, text, id).performClick();
        idle();
    }

    /** The view with that id in the part of the screen that shows the text. */
    static <T extends View> T in(Object where, String text, int id) throws Exception {
        View v = waitFor(where, text);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return (T) v.findViewById(id);
    }

    static String textIn(Object where, String text, int id) throws Exception {
        return ((TextView) in(where, text, id)).getText().toString();
    }

    /** The first view of that class under v. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView waitFor(final Object where, final String text) throws Exception {
        Screens.waitUntil(text, () -> Screens.find(root(where), text) != null);
        return Screens.find(root(where), text);
    }

    static void type(Object where, int id, String text) {
        ((TextView) root(where).findViewById(id)).setText(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the activity started for a result. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        assertNotNull(type.getSimpleName(), shadowOf(from).peekNextStartedActivityForResult());
        return Screens.next(from, type);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }
}
