/*
 * Drives the My appointments screens against the replacement backend. Each test seeds appointments
 * with OrderCalls.book, logs the data file's user in, opens the list from the 我的 tab, and reads or
 * taps rows found through OrderListTest.no and OrderListTest.tab. The seeded JSON objects are the
 * backend's own records: a field changed after booking changes what the server answers, and the
 * test can read back what the app made the server write. The pay result is static, so it is put
 * back after each test.
 */
package cn.melvirio.chefutech.activity;

import static cn.melvirio.chefutech.Screens.dialog;
import static cn.melvirio.chefutech.Screens.first;
import static cn.melvirio.chefutech.Screens.in;
import static cn.melvirio.chefutech.Screens.tap;
import static cn.melvirio.chefutech.Screens.textIn;
import static cn.melvirio.chefutech.Screens.toast;
import static cn.melvirio.chefutech.activity.OrderListTest.no;
import static cn.melvirio.chefutech.activity.OrderListTest.tab;
import static cn.melvirio.chefutech.server.OrderCalls.book;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.activity.yueyue.YuyueOrderFragment;
import cn.melvirio.chefutech.activity.yueyue.YuyueOrderListActvity;
import cn.melvirio.chefutech.adapter.NewsFragmentPagerAdapter;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.server.OrderCalls;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My appointments: by status, cancel, rebook, an appointment's page, paying (job 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class AppointmentTest {

    @Before
    public void start() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    @After
    public void unpaid() {
        // Resets the static pay result so that a test which made payments succeed does not leave
        // them succeeding for the next test.
        PayTask.setResultStatus("6001");
    }

    /** An appointment for the wax at s1 in 2049; pay_way "1" makes it one to pay. */
    static JSONObject appointment(String payWay) throws Exception {
        // The 2049 date keeps every seeded appointment in the future; book gives back the stored
        // record, which the tests edit in place.
        return book("shop_id", "s1", "services_id", "v3", "type_id", "1", "pay_way", payWay,
                "appointment_dtime", "2049-06-01 10:00");
    }

    static YuyueOrderListActvity appointments() throws Exception {
        // Also stored in OrderListTest's static field, so the main screen outlives this call.
        OrderListTest.main = StartTest.start();
        tap(OrderListTest.main, "我的");
        tap(OrderListTest.main, "我的预约");
        return Screens.next(OrderListTest.main, YuyueOrderListActvity.class);
    }

    /** Accepted, refused and pending by tab; cancelling one, then rebooking it at a new time. */
    @Test
    public void byStatusCancelAndRebook() throws Exception {
        // Statuses are set on the record after booking: appointment_status 2 with
        // merchant_deal_status 1 shows 预约成功, with 2 it shows 预约失败, and an untouched record shows
        // 预约确认中, as the asserts below check.
        JSONObject accepted = appointment("");
        accepted.put("appointment_status", "2");
        accepted.put("merchant_deal_status", "1");
        JSONObject refused = appointment("");
        refused.put("appointment_status", "2");
        refused.put("merchant_deal_status", "2");
        JSONObject pending = appointment("");
        YuyueOrderListActvity list = appointments();
        // Tab 0 lists every appointment; tab 1 must hold the pending one but not the accepted one.
        View all = tab(list, 0);
        assertEquals("预约成功", textIn(all, no(accepted), R.id.tv_caste));
        assertEquals("预约失败", textIn(all, no(refused), R.id.tv_caste));
        assertEquals("预约确认中", textIn(all, no(pending), R.id.tv_caste));
        Screens.waitForText(tab(list, 1), no(pending));
        assertNull(Screens.find(tab(list, 1), no(accepted)));
        // On an accepted row the bu_pay button cancels; it asks in a dialog, and after 提交 the row
        // reads 已取消 once the list reloads.
        tap(in(all, no(accepted), R.id.bu_pay));
        tap(dialog(), "提交");
        toast("取消成功");
        Screens.waitUntil("已取消", () -> textIn(all, no(accepted), R.id.tv_caste).equals("已取消"));
        // On the cancelled row the same button now opens CreadOrder2 to rebook.
        tap(in(all, no(accepted), R.id.bu_pay));
        CreadOrder2 rebook = Screens.next(list, CreadOrder2.class);
        tap(rebook, "提交订单");
        // The time check runs before any request, so the toast is already there right after the
        // tap, with no wait.
        assertTrue("asked at once, not sent", ShadowToast.showedToast("请选择预约时间"));
        // Clears the toasts so the later waits only see new ones.
        toast("请选择预约时间");
        rebook.findViewById(R.id.tv_time).performClick();
        // The dialog's first NumberPicker takes the year; 2050 keeps the new time in the future.
        first(dialog(), NumberPicker.class).setValue(2050);
        tap(dialog(), "确定");
        // The first resubmit fails at the server; the page must say 网络不稳定 and let the same button
        // send again, which then gets 修改成功.
        OrderCalls.failOnce("UserResubmitServiceOrder");
        tap(rebook, "提交订单");
        toast("网络不稳定");
        tap(rebook, "提交订单");
        toast("修改成功");
        Screens.waitUntil("预约确认中", () -> textIn(all, no(accepted), R.id.tv_caste).equals("预约确认中"));
        // The rebook clears the cancel flag in the backend's record, read from the same object
        // that was seeded.
        assertEquals("0", accepted.getString("cancel_status"));
    }

    /** A pull-up page whose reply fails comes with the next pull-up; a cancel whose reload fails leaves
     * none of the rows it cleared to tap. */
    @Test
    public void failedReloads() throws Exception {
        // Sixteen accepted appointments, one more than the 15 the first page shows, so a second
        // page exists.
        for (int i = 0; i < 16; i++) {
            appointment("").fluentPut("appointment_status", "2").put("merchant_deal_status", "1");
        }
        YuyueOrderListActvity list = appointments();
        Screens.settle();
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        YuyueOrderFragment all = (YuyueOrderFragment) ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ListView rows = ((PullToRefreshListView) all.getView().findViewById(R.id.ll_fast_new)).getRefreshableView();
        // Counts only data rows, since the adapter of a pull-to-refresh list also counts its
        // header and footer views.
        assertEquals(15, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first pull-up's reply fails; the second must still fetch the page holding the 16th
        // row instead of moving past it, so the count reaches 16.
        OrderCalls.failOnce("UserGetServiceOrderListBy");
        // The fragment's pull-up handler is called directly, with null for the refresh view,
        // instead of dragging the list.
        all.onPullUpToRefresh(null);
        Screens.settle();
        all.onPullUpToRefresh(null);
        Screens.settle();
        assertEquals(16, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        tap(all.getView(), "取消预约");
        // The reload after this cancel fails, yet no row may still offer 取消预约 afterwards.
        OrderCalls.failOnce("UserGetServiceOrderListBy");
        tap(dialog(), "提交");
        toast("取消成功");
        Screens.settle();
        assertNull(Screens.find(all.getView(), "取消预约"));
    }

    /** An appointment to pay: its page (from its row) pays it. */
    @Test
    public void payOnTheAppointmentsPage() throws Exception {
        JSONObject o = appointment("1");
        YuyueOrderListActvity list = appointments();
        assertEquals("待支付", textIn(tab(list, 0), no(o), R.id.tv_caste));
        // Tapping the service name inside the row's NO_listview opens the appointment's page,
        // OrderNewsActvity3.
        tap(in(tab(list, 0), no(o), R.id.NO_listview), "全车打蜡");
        OrderNewsActvity3 page = Screens.next(list, OrderNewsActvity3.class);
        // Set just before paying, so only this payment succeeds.
        PayTask.setResultStatus("9000");
        tap(page, "支付");
        // The confirm dialog shows the amount, 120.00 for the wax service that appointment()
        // books.
        tap(dialog(), "确认支付120.00元");
        toast("支付成功");
        // Once paid, the row moves from 待支付 to 预约确认中.
        Screens.waitUntil("预约确认中", () -> textIn(tab(list, 0), no(o), R.id.tv_caste).equals("预约确认中"));
    }

    /** The older appointment page (OrderNewsActvity2, opened here with the order that the list passes
     * to OrderNewsActvity3) pays an unpaid appointment too. */
    @Test
    public void payOnTheOlderAppointmentsPage() throws Exception {
        JSONObject o = appointment("1");
        YuyueOrderListActvity list = appointments();
        tap(in(tab(list, 0), no(o), R.id.NO_listview), "全车打蜡");
        // Copying the started intent keeps its extras; only the target class changes.
        Intent i = new Intent(shadowOf(list).getNextStartedActivity()).setClass(list, OrderNewsActvity2.class);
        OrderNewsActvity2 page = Robolectric.buildActivity(OrderNewsActvity2.class, i).setup().get();
        tap(page, "支付");
        // Only checks that the confirm dialog with the amount shows; nothing is paid.
        dialog("确认支付120.00元");
    }

    /** A paid appointment waiting for its review: 立即评价 on its page opens the review. */
    @Test
    public void reviewOnTheAppointmentsPage() throws Exception {
        JSONObject o = appointment("1");
        // Marks the appointment paid, then puts status 5 on what paid returns; the page must then
        // offer 立即评价.
        OrderCalls.paid(o).put("status", "5");
        YuyueOrderListActvity list = appointments();
        tap(in(tab(list, 0), no(o), R.id.NO_listview), "全车打蜡");
        OrderNewsActvity3 page = Screens.next(list, OrderNewsActvity3.class);
        tap(page, "立即评价");
        Screens.next(page, PingLun.class);
    }
}
