/*
 * Tests refund requests, the choice of bank card, and the refunds list against the Backend stub,
 * using OrderListTest's order, orders and tab helpers. account() goes from 申请退款 on the 待服务 tab to
 * the account screen. It leaves the refund form in the static refund, which tests return to once
 * the account screen closes. BankContro posts delayed messages, so tests call later() before
 * reading the account screen. Some tests build a screen directly to check recreation or a failed
 * load.
 */
package cn.melvirio.chefutech.activity;

import static cn.melvirio.chefutech.Screens.back;
import static cn.melvirio.chefutech.Screens.dialog;
import static cn.melvirio.chefutech.Screens.in;
import static cn.melvirio.chefutech.Screens.open;
import static cn.melvirio.chefutech.Screens.tap;
import static cn.melvirio.chefutech.Screens.textIn;
import static cn.melvirio.chefutech.Screens.toast;
import static cn.melvirio.chefutech.Screens.type;
import static cn.melvirio.chefutech.activity.OrderListTest.no;
import static cn.melvirio.chefutech.activity.OrderListTest.order;
import static cn.melvirio.chefutech.activity.OrderListTest.orders;
import static cn.melvirio.chefutech.activity.OrderListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.activity.caiwu.BackMoneyActvity;
import cn.melvirio.chefutech.activity.caiwu.BankContro;
import cn.melvirio.chefutech.activity.caiwu.MyAccountAddCardActivity;
import cn.melvirio.chefutech.activity.tuikuan.TuiKuan;
import cn.melvirio.chefutech.activity.tuikuan.TuiKuanlist;
import cn.melvirio.chefutech.activity.tuikuan.TuikuanNews;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.server.OrderCalls;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Refunds to an Alipay account or a bank card, bank cards, my refunds (job 7). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RefundTest {

    @Before
    public void start() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    /** 申请退款 to a bank card added on the way; the refund then shows in my refunds. */
    @Test
    public void refundToANewBankCard() throws Exception {
        // A paid order at status "3" shows 申请退款 on bu_pay in the 待服务 tab (tab 2).
        JSONObject o = order(true, "3");
        OrderListActvity list = orders("待收货");
        tap(in(tab(list, 2), no(o), R.id.bu_pay));
        TuiKuan refund = open(list, TuiKuan.class);
        // Submitting before choosing a refund account is refused.
        tap(refund, "提交申请");
        toast("请填写退款账户信息");
        tap(refund, "退款账户：请选择");
        BackMoneyActvity account = open(refund, BackMoneyActvity.class);
        tap(account, "+ 添加银行卡");
        MyAccountAddCardActivity card = open(account, MyAccountAddCardActivity.class);
        tap(card, "开户银行");
        // The bank dialog is found by the bank name it contains.
        tap(dialog("中国工商银行"), "确定");
        type(card, R.id.bankUser, "小车");
        type(card, R.id.bankNO, "6217000000000000000");
        tap(card, "提交");
        toast("添加银行卡信息成功");
        back(account, card);
        // The account screen's list reloads and shows the new card.
        Screens.waitForText(account, "6217000000000000000");
        tap(account, "确定");
        back(refund, account);
        // Confirming the card makes the refund form show its bank.
        Screens.waitForText(refund, "退款账户：中国工商银行");
        type(refund, R.id.et_message, "临时有事");
        OrderListTest.photo(refund, R.id.mPhotoPickerGridViews);
        tap(refund, "提交申请");
        toast("退款提交成功");
        back(list, refund);
        // The row's label turns to 退款中 once the refund is filed.
        Screens.waitUntil("退款中", () -> textIn(tab(list, 2), no(o), R.id.tv_caste).equals("退款中"));
        // Uses the MainActivity kept by orders() to reach the refunds list from the Mine tab.
        tap(OrderListTest.main, "退款");
        TuiKuanlist refunds = Screens.next(OrderListTest.main, TuiKuanlist.class);
        tap(refunds, "退款中");
        TuikuanNews page = Screens.next(refunds, TuikuanNews.class);
        Screens.waitForText(page, "退款原因：临时有事");
        // 30.00 is the price of the v1 booking, refunded whole because no coupon was used.
        Screens.waitForText(page, "退款金额：30.00");
        // tuidan_type "2" is the value OrderListTest sets on an order with a refund under way.
        assertEquals("2", o.getString("tuidan_type"));
    }

    /** The account screen, from 申请退款 of the order on the 待服务 tab. */
    static BackMoneyActvity account(JSONObject o) throws Exception {
        OrderListActvity list = orders("待收货");
        tap(in(tab(list, 2), no(o), R.id.bu_pay));
        // Kept statically so tests can go back to the form after the account screen closes.
        refund = open(list, TuiKuan.class);
        tap(refund, "退款账户：请选择");
        return open(refund, BackMoneyActvity.class);
    }

    static TuiKuan refund;

    /** Lets a second pass: BankContro posts its messages for uptime 1000 ms. */
    static void later() {
        // Advances the main looper by one second so messages posted for a later time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** With a coupon, the refund asks for what was paid (100.00 of 120.00), to an Alipay account. */
    @Test
    public void refundOfACouponOrderToAlipay() throws Exception {
        // Books service v3 with coupon uc3, so the refund amount follows the total paid and not
        // the service price.
        JSONObject o = OrderCalls.book("shop_id", "s1", "services_id", "v3", "type_id", "2", "pay_way", "1",
                "coupon_id", "uc3");
        OrderCalls.paid(o);
        BackMoneyActvity account = account(o);
        tap(account, "支付宝");
        Screens.waitForText(account, "100.00");
        tap(account, "确定");
        // Confirming the Alipay option without an account number is refused.
        toast("请输入支付宝账号");
        type(account, R.id.et_pet_aliname, "xiaoche@example.com");
        type(account, R.id.et_pet_username, "小车");
        tap(account, "确定");
        back(refund, account);
        type(refund, R.id.et_message, "不想要了");
        OrderListTest.photo(refund, R.id.mPhotoPickerGridViews);
        tap(refund, "提交申请");
        toast("退款提交成功");
        JSONObject r = Backend.data.getJSONArray("refunds").getJSONObject(0);
        assertEquals("100.00", r.getString("amount"));
        // The Alipay account is stored in the ubk_no field of the refund.
        assertEquals("xiaoche@example.com", r.getString("ubk_no"));
    }

    /** Choosing another saved card, and deleting one. */
    @Test
    public void chooseAndDeleteBankCards() throws Exception {
        // Saves two cards through the stub before the account screen opens.
        OrderCalls.call("UserAddBank", "bankinfo_id", "1189", "name", "小车", "no", "6217000000000000001");
        OrderCalls.call("UserAddBank", "bankinfo_id", "1193", "name", "小车", "no", "6217000000000000002");
        BackMoneyActvity account = account(order(true, "3"));
        tap(account, "6217000000000000002");
        BankContro cards = Screens.next(account, BankContro.class);
        // Picking the other card closes BankContro. Its delayed messages must run before the
        // account screen shows the pick.
        tap(cards, "中国工商银行");
        later();
        Screens.waitForText(account, "6217000000000000001");
        tap(account, "6217000000000000001");
        cards = Screens.next(account, BankContro.class);
        tap(cards, "管理");
        // In 管理 mode, each row's delete button is located by its bank name.
        tap(in(cards, "郑州商业银行", R.id.tv_bank_delete));
        tap(dialog("确认删除该银行卡？"), "确认");
        toast("删除银行列表信息成功！");
        later();
        // One of the two cards is left, and the account screen still shows the card ending in 001.
        assertEquals(1, Backend.data.getJSONArray("bankcards").size());
        Screens.waitForText(account, "6217000000000000001");
        tap(account, "确定");
        back(refund, account);
        Screens.waitForText(refund, "退款账户：中国工商银行");
    }

    /** Recreated (turned, say) on either tab, the account screen comes back and still returns the card. */
    @Test
    public void accountScreenComesBackRecreated() throws Exception {
        OrderCalls.call("UserAddBank", "bankinfo_id", "1189", "name", "小车", "no", "6217000000000000001");
        ActivityController<BackMoneyActvity> screen = Robolectric.buildActivity(BackMoneyActvity.class,
                new Intent().putExtra("bean", new Bean())).setup();
        Screens.waitForText(screen.get(), "6217000000000000001");
        tap(screen.get(), "支付宝");
        // Recreates once on the Alipay tab and once on the card tab, so each tab is checked for
        // surviving recreation.
        screen.recreate();
        tap(screen.get(), "银行卡");
        screen.recreate();
        Screens.waitForText(screen.get(), "6217000000000000001");
        tap(screen.get(), "确定");
        assertEquals(8, shadowOf(screen.get()).getResultCode());
    }

    /** A card list whose reply fails: 管理 still switches the mode, and closing gives the result 100 (no cards). */
    @Test
    public void bankCardsThatFailedToLoad() throws Exception {
        // The first card-list reply fails. 管理 must still switch the mode, shown by the title
        // reading 保存.
        OrderCalls.failOnce("UserGetBankListBy");
        BankContro cards = Robolectric.buildActivity(BankContro.class).setup().get();
        tap(cards, "管理");
        Screens.waitForText(cards, "保存");
        tap(cards, R.id.iv_title_bar_back);
        assertEquals(100, shadowOf(cards).getResultCode());
    }

    /** Back on my refunds from a refund's page, a reload whose reply fails shows none of the rows it cleared. */
    @Test
    public void refundsReloadThatFails() throws Exception {
        JSONObject o = order(true, "3");
        // Files a refund through the stub's Alipay call so the list has one row under 退款中.
        OrderCalls.call("UserSOReturnByALIPAY", "order_id", o.getString("id"), "amount", "30.00", "reason", "临时有事",
                "imgs", "x;base64,AAAA", "ubk_no", "xiaoche@example.com", "ubk_name", "小车");
        TuiKuanlist refunds = Robolectric.buildActivity(TuiKuanlist.class).setup().get();
        tap(refunds, "退款中");
        Screens.next(refunds, TuikuanNews.class);
        // The list is sent away and brought back, which makes it reload. The reload is set up to
        // fail.
        Screens.away(refunds);
        OrderCalls.failOnce("UserGetSOReturnsListBy");
        Screens.toFront(refunds);
        // The reload clears the rows before failing, so the earlier row is gone.
        assertNull(Screens.find(refunds, "退款中"));
    }
}
