/*
 * Checks the organisation centre and its two activity lists, reusing ListsTest's helpers for rows,
 * scrolling and clicks. The waiting list holds two rows marked 待审批, while the held list fills in
 * pages of 8, 8 and 6 rows as its end is reached. A test also confirms that an organisation cannot
 * sign up for its own activity. Another runs logged out, logged in with no matching rows, and
 * after offline(), and expects the loading dialog to close in every case.
 */
package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarazo.aiyixingap.activity_.DaiShenPi_HuoDongActivity;
import com.drarazo.aiyixingap.activity_.HuoDong_xiangqing_Activity;
import com.drarazo.aiyixingap.activity_.JiGou_ZhongXinActivity;
import com.drarazo.aiyixingap.activity_.YiKaiZhan_HuoDongActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import utils.AutoListView;

public class OrgCentreTest extends AppTestBase {

    @Test
    public void centreOpensBothLists() {
        login("yangguang", "123456");
        JiGou_ZhongXinActivity centre = start(JiGou_ZhongXinActivity.class);
        assertEquals("yangguang", text(centre, R.id.name));
        assertEquals("状态：1", text(centre, R.id.zhuangtai));
        centre.findViewById(R.id.daishenpi).performClick();
        assertEquals(DaiShenPi_HuoDongActivity.class.getName(), next(centre).getComponent().getClassName());
        centre.findViewById(R.id.yikaizhan).performClick();
        assertEquals(YiKaiZhan_HuoDongActivity.class.getName(), next(centre).getComponent().getClassName());
    }

    @Test
    public void eachListShowsItsStatusAndTheOwnActivityRefusesSignUp() {
        login("yangguang", "123456");
        DaiShenPi_HuoDongActivity waiting = start(DaiShenPi_HuoDongActivity.class);
        assertEquals(List.of("青春交友·户外徒步（待审批）", "青春交友·篮球友谊赛（待审批）"),
                ListsTest.waitForRows(waiting.getWindow().getDecorView(), 2));
        YiKaiZhan_HuoDongActivity held = start(YiKaiZhan_HuoDongActivity.class);
        // 8 rows a page: the next pages come as the list reaches its end
        ListsTest.waitForRows(held.getWindow().getDecorView(), 8);
        AutoListView list = (AutoListView) held.findViewById(R.id.refreshlistview);
        // Each scroll to the end loads one more page, taking the list from 8 to 16 rows and then
        // to 22, so the last page carries 6.
        ListsTest.scrollToEnd(list);
        ListsTest.waitForRows(held.getWindow().getDecorView(), 16);
        ListsTest.scrollToEnd(list);
        List<String> rows = ListsTest.waitForRows(held.getWindow().getDecorView(), 22);
        // No held row may be marked 待审批, and each must start with one of the two category names.
        for (String row : rows) {
            assertTrue(row, !row.contains("待审批") && (row.startsWith("志愿服务") || row.startsWith("青春交友")));
        }
        // The first waiting row carries yangguang as auth. Since that is the logged-in name, the
        // sign-up button must show the refusal toast.
        Intent intent = ListsTest.clickRow(waiting, 0);
        assertEquals("yangguang", intent.getStringExtra("auth"));
        HuoDong_xiangqing_Activity own = start(HuoDong_xiangqing_Activity.class, intent);
        own.findViewById(R.id.baoming).performClick();
        assertEquals("请不要报名自己发布的活动", toast());
    }

    @Test
    public void emptyFailedOrLoggedOutListClosesItsDialog() {
        // Without any login, the waiting list must still close its dialog.
        start(DaiShenPi_HuoDongActivity.class);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        login("zhangsan", "123456");
        DaiShenPi_HuoDongActivity waiting = start(DaiShenPi_HuoDongActivity.class);
        ListsTest.pullDown((AutoListView) waiting.findViewById(R.id.refreshlistview)); // before the first reply
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After offline(), the held list's load must also end with its dialog closed.
        offline();
        start(YiKaiZhan_HuoDongActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
