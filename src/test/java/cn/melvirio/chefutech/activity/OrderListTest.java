/*
 * Tests the order list and an order's page against the Backend stub. Orders are made directly
 * through OrderCalls.book and set to a status. orders() opens the list from the Mine tab and keeps
 * its MainActivity in the static main. tab() reads a pager tab's view. The static helpers order,
 * no, orders, tab and photo are also used by RefundTest and FeedBackTest. The pay result set on
 * PayTask is reset after each test.
 */
package cn.melvirio.chefutech.activity;

import static cn.melvirio.chefutech.Screens.dialog;
import static cn.melvirio.chefutech.Screens.finished;
import static cn.melvirio.chefutech.Screens.in;
import static cn.melvirio.chefutech.Screens.tap;
import static cn.melvirio.chefutech.Screens.textIn;
import static cn.melvirio.chefutech.Screens.toast;
import static cn.melvirio.chefutech.Screens.type;
import static cn.melvirio.chefutech.server.OrderCalls.book;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.adapter.NewsFragmentPagerAdapter;
import cn.melvirio.chefutech.fragment.OrderFragment;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.server.OrderCalls;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** My orders: the tabs, an order's page, paying, cancelling, finishing (jobs 3 to 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class OrderListTest {

    @Before
    public void start() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    @After
    public void unpaid() {
        // The stubbed pay status is static, so a "9000" set by payFromTheList would otherwise
        // carry into later tests and change what their payments show.
        PayTask.setResultStatus("6001");
    }

    /** A booking of the wash at s1, to pay; paid when asked, then moved to the status. */
    static JSONObject order(boolean paid, String status) throws Exception {
        // Every order is the same booking: shop s1, service v1, employee e1, type 2, pay_way 1.
        // The screens show it as 普通洗车 for 30.00, the text and amount the tests tap and check.
        JSONObject o = book("shop_id", "s1", "services_id", "v1", "employee_id", "e1", "type_id", "2", "pay_way", "1");
        if (paid) {
            // Paying through the stub gives the order what a paid one carries, such as the qr_code
            // its page shows.
            OrderCalls.paid(o);
        }
        // o is the stub's own order object, so later reads see the stub's changes, such as status
        // becoming "6" after a review.
        o.put("status", status);
        return o;
    }

    static String no(JSONObject o) {
        // Rows are located by this text, the order number as the list renders it.
        return "订单号：" + o.getString("no");
    }

    /**
     * Set by orders(), so RefundTest can tap 退款 on the same MainActivity after calling orders().
     */
    static MainActivity main;

    /** Opens 我的订单 from the Mine tab through the entry with that text. */
    static OrderListActvity orders(String entry) throws Exception {
        // Each call starts a fresh MainActivity and replaces main.
        main = StartTest.start();
        tap(main, "我的");
        tap(main, entry);
        return Screens.next(main, OrderListActvity.class);
    }

    /** The page of the pager's tab. */
    static View tab(Activity list, int i) {
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        // The returned view must be the fragment's live view, or the lookups on it fail. The tests
        // use index 0 for all orders, 1 for 待支付, 2 for 待服务 and 4 for 待评价.
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Every status has its label and buttons; a paid order's page shows its QR code, and those of a
     * cancelled order and of one with a refund going offer no actions. */
    @Test
    public void ordersByStatusAndAnOrdersPage() throws Exception {
        // Creates one order for each status from "1" to "6", plus a second status-5 order marked
        // with tuidan_type "2".
        JSONObject cancelled = order(false, "1");
        cancelled.put("cancel_status", "1");
        JSONObject unpaid = order(false, "2");
        JSONObject paid = order(true, "3");
        JSONObject inService = order(true, "4");
        JSONObject toReview = order(true, "5");
        JSONObject done = order(true, "6");
        JSONObject refunding = order(true, "5");
        refunding.put("tuidan_type", "2");
        // The 待付款 entry is only a way to reach the list. Tab 1 must hold the unpaid order and not
        // the paid one.
        OrderListActvity list = orders("待付款");
        Screens.waitForText(tab(list, 1), no(unpaid));
        assertNull(Screens.find(tab(list, 1), no(paid)));
        View all = tab(list, 0);
        // Each row holds the order number, its status label, and the texts of bu_pay and
        // bu_cansal, with "" when a button is hidden. For example, a status-4 order reads 服务中 with
        // 确认完成 and 申请退款.
        String[][] rows = { { no(cancelled), "已取消", "", "" }, { no(unpaid), "待支付", "去支付", "取消订单" },
                { no(paid), "待服务", "申请退款", "" }, { no(inService), "服务中", "确认完成", "申请退款" },
                { no(toReview), "待评价", "立即评价", "申请售后" }, { no(done), "已完成", "查看详情", "" } };
        for (String[] row : rows) {
            assertEquals(row[0], row[1], textIn(all, row[0], R.id.tv_caste));
            assertEquals(row[0], row[2], shown(all, row[0], R.id.bu_pay));
            assertEquals(row[0], row[3], shown(all, row[0], R.id.bu_cansal));
        }
        // 普通洗车 inside the order's NO_listview row opens that order's page.
        tap(in(all, no(paid), R.id.NO_listview), "普通洗车");
        OrderNewsActvity page = Screens.next(list, OrderNewsActvity.class);
        // The serial line appears only once the order's details have loaded, so the test waits for
        // it.
        Screens.waitForText(page, "序列号：" + paid.getString("qr_code"));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_coder)).getDrawable());
        assertEquals("申请退款", ((TextView) page.findViewById(R.id.bu_pay)).getText().toString());
        tap(page, "郑州市中原区中原西路88号");
        // The address opens a geo: URI with the shop's coordinates, zoom 18, and the URI-encoded
        // address as the query.
        assertEquals("geo:34.748,113.62?z=18&q=" + Uri.encode("郑州市中原区中原西路88号"),
                shadowOf(page).getNextStartedActivity().getData().toString());
        // Neither the cancelled order nor the one under refund offers 取消订单 or 去支付 on its page.
        for (JSONObject o : new JSONObject[] { cancelled, refunding }) {
            tap(in(all, no(o), R.id.NO_listview), "普通洗车");
            page = Screens.next(list, OrderNewsActvity.class);
            assertNull(Screens.find(page, "取消订单"));
            assertNull(Screens.find(page, "去支付"));
        }
    }

    /** A review whose sending failed can be sent again. */
    @Test
    public void reviewAgainAfterAFailure() throws Exception {
        JSONObject o = order(true, "5");
        OrderListActvity list = orders("待评价");
        // For a status-5 order, bu_pay reads 立即评价 (see the table above), so this tap opens the
        // review form.
        tap(in(tab(list, 4), no(o), R.id.bu_pay));
        PingLun review = Screens.next(list, PingLun.class);
        type(review, R.id.et_message, "好");
        type(review, R.id.et_message1, "好");
        // The first submit fails. The second must be accepted and close the form, leaving the
        // status at "6".
        OrderCalls.failOnce("UserDoCommentByOrder");
        tap(review, "提交评价");
        // Lets the failed reply arrive before the second submit.
        Screens.settle();
        tap(review, "提交评价");
        finished(review);
        assertEquals("6", o.getString("status"));
    }

    /** 去支付 on the list: unpaid says 支付失败; paid on its page, it leaves 待支付. */
    @Test
    public void payFromTheList() throws Exception {
        JSONObject o = order(false, "2");
        OrderListActvity list = orders("待付款");
        tap(in(tab(list, 1), no(o), R.id.bu_pay));
        // The dialog shows the 30.00 of the v1 booking.
        tap(dialog(), "确认支付30.00元");
        toast("支付失败");
        PayTask.setResultStatus("9000");
        // The second attempt is made from the order's page after setting "9000", and the toast
        // then reads 支付成功.
        tap(in(tab(list, 1), no(o), R.id.NO_listview), "普通洗车");
        OrderNewsActvity page = Screens.next(list, OrderNewsActvity.class);
        tap(page, "去支付");
        tap(dialog(), "确认支付30.00元");
        toast("支付成功");
        // The page closes once payment succeeds, and the 待支付 tab reloads without the order.
        finished(page);
        Screens.waitUntil("paid order gone from 待支付", () -> Screens.find(tab(list, 1), no(o)) == null);
        // 待收货 on the Mine tab opens a new list, where tab 2 shows the paid order as 待服务.
        tap(main, "待收货");
        assertEquals("待服务", textIn(tab(Screens.next(main, OrderListActvity.class), 2), no(o), R.id.tv_caste));
    }

    /** 取消订单 on an order's page, with a reason: the order leaves the 待支付 tab, shown as cancelled. */
    @Test
    public void cancelWithAReason() throws Exception {
        JSONObject o = order(false, "2");
        OrderListActvity list = orders("我的订单");
        tap(list, "待支付");
        tap(in(tab(list, 1), no(o), R.id.NO_listview), "普通洗车");
        OrderNewsActvity page = Screens.next(list, OrderNewsActvity.class);
        tap(page, "取消订单");
        // The reason option's text begins with a space and is matched as it stands, while the
        // stored cancel_reason_text has no space.
        tap(dialog(), " 误操作");
        type(dialog(), R.id.et_message, "选错了");
        tap(dialog(), "提交");
        toast("取消成功");
        assertEquals("误操作", o.getString("cancel_reason_text"));
        assertEquals("选错了", o.getString("cancel_reason_desc"));
        Screens.waitUntil("gone from 待支付", () -> Screens.find(tab(list, 1), no(o)) == null);
        // Status "1" is what cancelled orders carry, as in the first test.
        assertEquals("1", o.getString("status"));
    }

    /** 确认完成, then 立即评价 with stars, texts and a photo: the reviews show on the shop's and the technician's pages. */
    @Test
    public void confirmFinishedThenReview() throws Exception {
        JSONObject o = order(true, "4");
        OrderListActvity list = orders("我的订单");
        // On a status-4 order bu_pay is 确认完成. Once the label turns to 待评价, the same button becomes
        // 立即评价.
        tap(in(tab(list, 0), no(o), R.id.bu_pay));
        Screens.waitUntil("待评价", () -> textIn(tab(list, 0), no(o), R.id.tv_caste).equals("待评价"));
        tap(in(tab(list, 0), no(o), R.id.bu_pay));
        PingLun review = Screens.next(list, PingLun.class);
        // A submit with nothing filled in is refused with the toast below.
        tap(review, "提交评价");
        toast("请留下您宝贵的建议");
        // Clicking the child at index 4 of each star bar is what produces the score of 4 checked
        // below.
        for (int star : new int[] { R.id.star1, R.id.star2 }) {
            ((ViewGroup) review.findViewById(star)).getChildAt(4).performClick();
        }
        type(review, R.id.et_message, "洗得很干净");
        type(review, R.id.et_message1, "师傅认真");
        photo(review, R.id.mPhotoPickerGridViews);
        tap(review, "提交评价");
        finished(review);
        // The stub starts with 4 comments, so the review adds two: index 4 for the shop with an
        // empty employee_id, and index 5 for technician e1.
        JSONArray comments = Backend.data.getJSONArray("comments");
        assertEquals(6, comments.size());
        JSONObject shop = comments.getJSONObject(4);
        assertEquals("", shop.getString("employee_id"));
        assertEquals(4, shop.getIntValue("score"));
        assertEquals("洗得很干净", shop.getString("content"));
        assertEquals("c1", shop.getString("category_id"));
        assertEquals(1, shop.getJSONArray("albums").size());
        assertEquals("e1", comments.getJSONObject(5).getString("employee_id"));
        assertEquals("师傅认真", comments.getJSONObject(5).getString("content"));
        Screens.waitUntil("已完成", () -> textIn(tab(list, 0), no(o), R.id.tv_caste).equals("已完成"));
        tap(in(tab(list, 0), no(o), R.id.NO_listview), "普通洗车");
        OrderNewsActvity page = Screens.next(list, OrderNewsActvity.class);
        tap(page, "店铺详情 >");
        Screens.waitForText(Screens.next(page, ShopNew2.class), "洗得很干净");
        tap(page, "技师：张师傅");
        // The technician page is built from the started Intent rather than through Screens.next,
        // so it can be recreated. After recreation the 评价 tab must load the review again.
        ActivityController<PepeloNew2> technician = Robolectric.buildActivity(PepeloNew2.class,
                shadowOf(page).getNextStartedActivity()).setup();
        tap(technician.get(), "评价");
        Screens.waitForText(technician.get(), "师傅认真");
        technician.recreate();
        tap(technician.get(), "评价");
        Screens.waitForText(technician.get(), "师傅认真");
    }

    /** Orders come 15 a page; a pulled-up page that the server refused comes on the next pull. */
    @Test
    public void aRefusedPageComesOnTheNextPull() throws Exception {
        // 16 unpaid orders: page 1 shows 15 of them and page 2 brings the 16th.
        for (int i = 0; i < 16; i++) {
            order(false, "2");
        }
        OrderListActvity list = orders("我的订单");
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        OrderFragment all = (OrderFragment) ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ListView rows = ((PullToRefreshListView) tab(list, 0).findViewById(R.id.ll_fast_new)).getRefreshableView();
        Screens.waitUntil("page 1", () -> count(rows) == 15);
        // The next order-list call fails, so the first pull-up gets no page 2. The second pull-up
        // must ask for page 2 again, giving 16 rows instead of 15.
        OrderCalls.failOnce("UserGetServiceOrderListBy");
        all.onPullUpToRefresh(null);
        Screens.settle();
        all.onPullUpToRefresh(null);
        Screens.settle();
        assertEquals(16, count(rows));
    }

    /**
     * Subtracts header and footer views so only order rows are counted.
     */
    static int count(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** Picks a photo for the photo grid, as the picker returns it. */
    static void photo(Activity a, int grid) throws Exception {
        ((AdapterView<?>) a.findViewById(grid)).performItemClick(null, 0, 0);
        // Copies stubs/server/placeholder.png to a fresh temp file, whose path is returned as the
        // picked one.
        File f = File.createTempFile("proof", ".png");
        Files.copy(new File("stubs/server/placeholder.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // Answers the request started by the grid click, with RESULT_OK and the path list under
        // "paths".
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", paths));
        // Idles so the screen handles the result before the caller goes on.
        Screens.idle();
    }

    /** The button's text, "" when it is not shown. */
    static String shown(View where, String anchor, int id) throws Exception {
        View v = in(where, anchor, id);
        // A button that is invisible or gone reads "", which lets the status table list missing
        // buttons.
        return v.getVisibility() == View.VISIBLE ? textIn(where, anchor, id) : "";
    }
}
