/*
 * Boots the app under Robolectric with the replacement backend and walks a user from the welcome
 * guide to the main screen. start() taps each guide page in the order of the welcome screen's sps
 * images, then opens the MainActivity it started; other tests reuse it.
 */
package cn.melvirio.chefutech;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.melvirio.chefutech.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    /** Launching the app and tapping through the three guide pages reaches the four tabs. */
    @Test
    public void guidePagesLeadToTheMainScreen() throws Exception {
        MainActivity main = start();
        for (String tab : new String[] { "首页", "商家", "聊天室", "我的" }) {
            assertNotNull(tab, Screens.find(main, tab));
        }
    }

    /** What a user does at the start: the guide pages, then the main screen. */
    public static MainActivity start() throws Exception {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp_content);
        for (int image : welcome.sps) {
            // Runs what the previous tap posted to the main thread before the pager's children are
            // searched again.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pages.getChildCount(); i++) {
                ImageView page = (ImageView) pages.getChildAt(i);
                // Pages are matched by the image resource they were created from, not by child
                // index, since the pager holds only the pages it has laid out.
                if (shadowOf(page.getDrawable()).getCreatedFromResId() == image) {
                    page.performClick();
                    break;
                }
            }
        }
        // Fails unless the last tap started MainActivity, which comes back already set up.
        return Screens.next(welcome, MainActivity.class);
    }
}
