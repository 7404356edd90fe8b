/*
 * Books services end to end from the two shop pages, ShopNew reached from the home list and
 * ShopNew2 from the home banner, with the data file's user logged in. Each test taps through the
 * shop page to CreadOrder or YuyueCreatOrder, then checks both what the screens show and the order
 * records the server wrote into Backend.data. PayTask's result status is static: tests that expect
 * a payment to succeed set it, and the After method puts it back so the next test starts unpaid.
 */
package cn.melvirio.chefutech.activity;

import static cn.melvirio.chefutech.Screens.dialog;
import static cn.melvirio.chefutech.Screens.first;
import static cn.melvirio.chefutech.Screens.in;
import static cn.melvirio.chefutech.Screens.tap;
import static cn.melvirio.chefutech.Screens.textIn;
import static cn.melvirio.chefutech.Screens.toast;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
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
        tap(main, "车夫洗车中原店");
        ShopNew shop = Screens.next(main, ShopNew.class);
        // Ordering with no service picked is refused with a toast, before any page opens.
        tap(shop, "立即下单");
        toast("请选择服务");
        final ViewGroup technicians = (ViewGroup) shop.findViewById(R.id.ll_shifu);
        // The shop first lists two technicians; ticking the wax service narrows the list to the
        // one who does it.
        Screens.waitUntil("technicians", () -> technicians.getChildCount() == 2);
        tap(in(shop, "全车打蜡", R.id.iv_check));
        Screens.waitUntil("the wax technician", () -> technicians.getChildCount() == 1);
        // Ticks that single technician through its own check view.
        technicians.findViewById(R.id.iv_check).performClick();
        tap(shop, "立即下单");
        CreadOrder order = Screens.next(shop, CreadOrder.class);
        tap(order, "优惠券");
        MyJuan2 coupons = Screens.open(order, MyJuan2.class);
        tap(coupons, "中原店满100减20");
        // Hands the coupon screen's result back to the order page as Android would, since the test
        // opens the screens itself.
        Screens.back(order, coupons);
        Screens.waitForText(order, "满100元可用20");
        tap(order, "提交订单");
        toast("支付失败");
        // The failed payment still leaves the order in the backend: 100.00 is the 120.00 wax price
        // less the coupon's 20, and e2 is the ticked technician.
        JSONObject o = (JSONObject) Backend.data.getJSONArray("orders").get(0);
        assertEquals("100.00", o.getString("y_pay_amount"));
        assertEquals("e2", o.getString("employee_id"));
        assertEquals("2", o.getString("pay_status"));
        assertEquals("1", Backend.data.getJSONArray("user_coupons").getJSONObject(2).getString("status"));

        // Brings the shop page back as if the screens over it closed, with its state from the
        // first order kept.
        Screens.toFront(shop);
        tap(in(shop, "精致洗车", R.id.iv_check));
        // Waits until the first technician row's tag is e1 after the wash is picked, and then
        // orders without ticking anyone.
        Screens.waitUntil("the wash technician", () -> "e1".equals(((Bean) technicians.getChildAt(0).getTag()).id));
        tap(shop, "立即下单");
        tap(Screens.next(shop, CreadOrder.class), "提交订单");
        Screens.waitUntil("the second order", () -> Backend.data.getJSONArray("orders").size() == 2);
        // With no technician ticked, employee_id is empty instead of the earlier e2.
        assertEquals("", Backend.data.getJSONArray("orders").getJSONObject(1).getString("employee_id"));
    }

    /** A coupon without an amount takes nothing off, and the order goes out. */
    @Test
    public void couponWithoutAnAmount() throws Exception {
        // Blanks a coupon's amount in the backend data before the app loads anything.
        Backend.data.getJSONArray("coupons").getJSONObject(3).put("amount", "");
        MainActivity main = StartTest.start();
        tap(main, "车夫洗车中原店");
        ShopNew shop = Screens.next(main, ShopNew.class);
        tap(in(shop, "全车打蜡", R.id.iv_check));
        tap(shop, "立即下单");
        CreadOrder order = Screens.next(shop, CreadOrder.class);
        tap(order, "优惠券");
        MyJuan2 coupons = Screens.open(order, MyJuan2.class);
        tap(coupons, "中原店满100减20");
        Screens.back(order, coupons);
        tap(order, "提交订单");
        toast("支付失败");
        // The full 120.00 goes out, where the coupon with its amount gave 100.00 in the first
        // test.
        assertEquals("120.00", Backend.data.getJSONArray("orders").getJSONObject(0).getString("y_pay_amount"));
    }

    /** A banner whose shop comes without its merchant: the shop page says so instead of crashing. */
    @Test
    public void bannerShopWithoutMerchant() throws Exception {
        // Blanks the merchant_id of an ad in the backend data; the shop page that bannerShop opens
        // must answer with a toast.
        Backend.data.getJSONArray("ads").getJSONObject(1).put("merchant_id", "");
        bannerShop();
        toast("无此店铺，merchant_id为空");
    }

    /** ShopNew2 (from the home banner): the order button, paid: the order list opens on 待服务; back on
     * the shop page, picking a service still changes the total. */
    @Test
    public void bookFromBannerShopAndPay() throws Exception {
        ShopNew2 shop = bannerShop();
        tap(in(shop, "普通洗车", R.id.iv_check));
        // Waits for the shop's name, so that its details have loaded before ordering.
        Screens.waitForText(shop, "车夫洗车中原店");
        // Only this test's payment succeeds; the After method resets the status.
        PayTask.setResultStatus("9000");
        tap(shop, "立即下单");
        CreadOrder order = Screens.next(shop, CreadOrder.class);
        tap(order, "提交订单");
        toast("支付成功");
        // After a paid order the order page opens the order list itself.
        OrderListActvity list = Screens.next(order, OrderListActvity.class);
        // Rows are found by 订单号： followed by the number the backend stored for the order.
        String no = "订单号：" + Backend.data.getJSONArray("orders").getJSONObject(0).getString("no");
        assertEquals("待服务", textIn(list, no, R.id.tv_caste));
        assertEquals("申请退款", textIn(list, no, R.id.bu_pay));

        Screens.toFront(shop);
        tap(in(shop, "精致洗车", R.id.iv_check));
        // The total must follow the new pick; the wait fails unless it reads 50.0.
        Screens.waitForText(shop, "实付金额：￥ 50.0");
    }

    /** ShopNew's 预约: the time is asked for, then the appointment is booked to pay. */
    @Test
    public void bookAppointmentToPay() throws Exception {
        MainActivity main = StartTest.start();
        tap(main, "车夫洗车中原店");
        ShopNew shop = Screens.next(main, ShopNew.class);
        tap(in(shop, "全车打蜡", R.id.iv_check));
        tap(shop, "预约");
        CreadOrder order = Screens.next(shop, CreadOrder.class);
        tap(order, "提交订单");
        // Without a time the order is refused with a toast.
        toast("请选择预约时间");
        tap(order, "预约时间");
        // The first NumberPicker is the year; 2049 keeps the time in the future.
        first(dialog(), NumberPicker.class).setValue(2049);
        tap(dialog(), "确定");
        tap(order, "提交订单");
        toast("支付失败");
        JSONObject o = Backend.data.getJSONArray("orders").getJSONObject(0);
        // type_id 1 is what AppointmentTest's seeded appointments use, and the stored time is the
        // shown time with seconds :00 added.
        assertEquals("1", o.getString("type_id"));
        assertEquals(((TextView) order.findViewById(R.id.tv_time)).getText() + ":00", o.getString("appointment_dtime"));
    }

    /** ShopNew2's 预约 books without paying; a past time is refused by the server. */
    @Test
    public void bookFreeAppointment() throws Exception {
        ShopNew2 shop = bannerShop();
        tap(in(shop, "全车打蜡", R.id.iv_check));
        Screens.waitForText(shop, "车夫洗车中原店");
        tap(shop, "预约");
        YuyueCreatOrder order = Screens.next(shop, YuyueCreatOrder.class);
        tap(order, "提交预约");
        toast("请选择预约时间");
        order.findViewById(R.id.tv_time).performClick();
        // Confirming the untouched dialog keeps its default time, 2017-01-01 00:00, which the
        // server refuses as past.
        tap(dialog(), "确定");
        tap(order, "提交预约");
        toast("请选择未来的预约时间");
        // Reopens the picker by tapping the time now shown.
        tap(order, "2017-01-01 00:00");
        first(dialog(), NumberPicker.class).setValue(2049);
        tap(dialog(), "确定");
        tap(order, "提交预约");
        // A free appointment confirms in a dialog, and then opens the appointments list.
        tap(dialog("预约成功 ，前往我的预约查看预约！"), "确定");
        Screens.next(order, YuyueOrderListActvity.class);
        // Only the year changed, so the stored time keeps the default day and hour, plus seconds.
        assertEquals("2049-01-01 00:00:00", Backend.data.getJSONArray("orders").getJSONObject(0).getString("appointment_dtime"));
    }

    /** The home banner's shop page. */
    static ShopNew2 bannerShop() throws Exception {
        MainActivity main = StartTest.start();
        final ViewGroup banner = (ViewGroup) main.findViewById(R.id.vp_banner);
        // The banner's pages come after the home data loads, so this waits until the one tagged 1
        // exists.
        Screens.waitUntil("banner", () -> banner.findViewWithTag(1) != null);
        banner.findViewWithTag(1).performClick();
        return Screens.next(main, ShopNew2.class);
    }
}
