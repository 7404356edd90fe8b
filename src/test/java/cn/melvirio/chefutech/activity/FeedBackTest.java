/*
 * Drives the feedback form in a Robolectric-run app against the Backend stub. Each test first
 * starts the stub and logs in as Screens.USER. The form is opened from the Mine tab and an empty
 * submit is checked. A complaint is then sent with one photo, and the test reads back the record
 * the stub stored.
 */
package cn.melvirio.chefutech.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.melvirio.chefutech.MainActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.Screens;
import cn.melvirio.chefutech.StartTest;
import cn.melvirio.chefutech.server.Backend;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Suggestions and complaints (UserFeedback). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Before
    public void setUp() throws Exception {
        // The stub runs before the login state is set, so the app's first calls reach it.
        Backend.start();
        Screens.loggedIn(Screens.USER);
    }

    /** Job 5: an empty suggestion is refused; a complaint is sent with its photo. */
    @Test
    public void complaintWithAPhotoReachesTheServer() throws Exception {
        MainActivity main = StartTest.start();
        Screens.tap(main, "我的");
        Screens.tap(main, "意见反馈");
        FeedBack form = Screens.next(main, FeedBack.class);
        Screens.tap(form, "提交");
        assertEquals("请输入您的宝贵建议", ShadowToast.getTextOfLatestToast());
        // 投诉 switches the form's type, which is why the stored record's type_id is "2" below.
        Screens.tap(form, "投诉");
        Screens.type(form, R.id.et_message, "店员态度差");
        OrderListTest.photo(form, R.id.mPhotoPickerGridViews);
        Screens.tap(form, "提交");
        Screens.finished(form);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is this submission, so the test expects the stub's feedback list to hold nothing
        // before it.
        JSONObject sent = Backend.data.getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("2", sent.getString("type_id"));
        assertEquals("店员态度差", sent.getString("content"));
        assertEquals(1, sent.getJSONArray("imgs").size());
        String path = sent.getJSONArray("imgs").getString(0);
        // The photo arrives as a path under /upload/, not as the local temp-file path that photo()
        // picked.
        assertTrue(path, path.startsWith("/upload/"));
    }
}
