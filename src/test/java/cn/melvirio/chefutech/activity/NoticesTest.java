/*
 * Checks the notices screens against the Backend stub. One test goes from the message icon to the
 * notice and promotion lists, each filtered by type, and into a notice's web page. Another seeds
 * 16 notices and checks paging by 15 through pull-up and pull-down, including pulls made while the
 * stub is stopped. A third runs a failing pull-down on a Listmesage built directly. rows() counts
 * list rows without header and footer views.
 */
package cn.melvirio.chefutech.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.fragment.MesagrFragment;
import cn.melvirio.chefutech.server.Backend;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** System notices and promotions (UserGetMsgListBy). */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    /** Job 4: the notices, each opening its page; the promotions apart. */
    @Test
    public void noticesAndPromotionsOpenTheirPages() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main, R.id.iv_mesage);
        FisrstMesagrlist list = Screens.next(main, FisrstMesagrlist.class);
        Screens.tap(list, "系统通知");
        Listmesage notices = Screens.next(list, Listmesage.class);
        Screens.waitForText(notices, "系统升级通知");
        // The promotion must be absent here, which shows the list is filtered by type.
        assertNull(Screens.find(notices, "洗车五折"));
        Screens.tap(notices, "系统升级通知");
        GuangaoService page = Screens.next(notices, GuangaoService.class);
        // The notice body reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // such call holds its HTML.
        String html = shadowOf((WebView) page.findViewById(R.id.web_news)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("6月1日凌晨系统维护两小时"));
        // The category screen is tapped again directly, without going back through the notice
        // screens.
        Screens.tap(list, "优惠活动");
        Listmesage promotions = Screens.next(list, Listmesage.class);
        Screens.waitForText(promotions, "洗车五折");
        assertNull(Screens.find(promotions, "系统升级通知"));
    }

    /** The notices tab of 信息中心 loads 15 a page: pulling up adds the next page, pulling down starts again, also when the server fails. */
    @Test
    public void noticesComePaged() throws Exception {
        // Seeds 16 notices of type_id 1 with rising add_dtime. The tab lists 18 rows in all, so 2
        // come from the stub's own data: a first page of 15 and a second page of 3.
        for (int i = 0; i < 16; i++) {
            JSONObject m = new JSONObject();
            m.put("type_id", "1");
            m.put("title", "通知" + i);
            m.put("add_dtime", String.valueOf(1400000000000L + i));
            Backend.data.getJSONArray("messages").add(m);
        }
        MainActivity main = StartTest.start();
        Screens.tap(main, "我的");
        Screens.tap(main, "信息中心");
        MEsageList center = Screens.next(main, MEsageList.class);
        Screens.waitForText(center, "您的订单已完成");
        MesagrFragment tab = null;
        // Keeps the last MesagrFragment among the manager's fragments. If there is none, tab stays
        // null and the next line throws.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MesagrFragment ? (MesagrFragment) f : tab;
        }
        WRefreshListView ptr = (WRefreshListView) tab.getView().findViewById(R.id.ll_list);
        // 15 rows is one page. After the pull-up the count is 15 + 3 = 18.
        assertEquals(15, rows(ptr));
        tab.onPullUpToRefresh(ptr);
        Screens.settle();
        assertEquals(18, rows(ptr));
        // A pull-down reloads from the first page, so the count falls back to 15 rather than
        // growing.
        tab.onPullDownToRefresh(ptr);
        Screens.settle();
        assertEquals(15, rows(ptr));

        // With the server out of reach, a pull down empties the list at once and a pulled-up page
        // that fails comes on the next pull.
        JSONObject data = Backend.data;
        Backend.stop();
        tab.onPullDownToRefresh(ptr);
        Screens.settle();
        // The list is cleared when the pull-down starts, so after the failure not even the stub's
        // own notice remains.
        assertNull(Screens.find(center, "您的订单已完成"));
        Backend.start();
        Backend.data = data;
        tab.onPullDownToRefresh(ptr);
        // Polls until the first page of 15 is back after the restart.
        Screens.waitUntil("page 1", () -> rows(ptr) == 15);
        Backend.stop();
        // This pull-up fails. The pull-up after the restart must still fetch page 2, so the count
        // ends at 18 instead of staying at 15.
        tab.onPullUpToRefresh(ptr);
        Screens.settle();
        Backend.start();
        Backend.data = data;
        tab.onPullUpToRefresh(ptr);
        Screens.settle();
        assertEquals(18, rows(ptr));
    }

    /** 系统通知 when the server is out of reach: a failed pull-down leaves no row of the emptied list to tap. */
    @Test
    public void noticesWhenAPullFails() throws Exception {
        // Built directly with type_id "1", the extra the list filters by, so no navigation is
        // needed.
        Listmesage notices = Robolectric.buildActivity(Listmesage.class,
                new Intent().putExtra("type_id", "1")).setup().get();
        WRefreshListView ptr = (WRefreshListView) notices.findViewById(R.id.ll_list);
        Screens.waitForText(notices, "系统升级通知");
        Backend.stop();
        notices.onPullDownToRefresh(ptr);
        Screens.settle();
        // After the failed reload the emptied list has no notice row left to tap.
        assertNull(Screens.find(notices, "系统升级通知"));
    }

    /**
     * Counts data rows only: the header and footer views that the adapter's count includes are
     * subtracted.
     */
    private static int rows(WRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
