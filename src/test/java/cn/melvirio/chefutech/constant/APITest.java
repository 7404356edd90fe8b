/*
 * Tests how API reads a server reply of the form code, message and data. filterJson gives true for
 * code 200 and false for code 500 or an empty string; parseJson turns an array under data into
 * beans of the given class, and gives an empty list for a failed code, an empty string or an
 * object under data; parsemesage gives the message of a failed reply.
 */
package cn.melvirio.chefutech.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.melvirio.chefutech.bean.ChoseBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply envelope that every screen reads through API. */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    @Test
    public void okReplyGivesItsRows() {
        String json = "{\"code\":\"200\",\"message\":\"成功\",\"data\":[{\"id\":\"1\",\"name\":\"金水区\"}]}";
        assertTrue(API.filterJson(json));
        List<ChoseBean> rows = API.parseJson(json, ChoseBean.class);
        assertEquals(1, rows.size());
        assertEquals("金水区", rows.get(0).name);
        // The ok reply's message is 成功, yet parsemesage gives an empty string for it.
        assertEquals("", API.parsemesage(json));
    }

    @Test
    public void failedReplyGivesItsMessageAndNoRows() {
        String json = "{\"code\":\"500\",\"message\":\"密码错误\",\"data\":[{\"id\":\"1\"}]}";
        assertFalse(API.filterJson(json));
        // The failed reply's data array holds a row, but parseJson still returns none.
        assertTrue(API.parseJson(json, ChoseBean.class).isEmpty());
        assertEquals("密码错误", API.parsemesage(json));
    }

    @Test
    public void emptyOrObjectReplyGivesNothing() {
        assertFalse(API.filterJson(""));
        assertTrue(API.parseJson("", ChoseBean.class).isEmpty());
        assertEquals("", API.parsemesage(null));
        // Code 200 with an object, not an array, under data still yields no rows.
        assertTrue(API.parseJson("{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"1\"}}", ChoseBean.class).isEmpty());
    }
}
