/*
 * Tests the list screens built on AutoListView and provides helpers that other tests reuse. Every
 * list here has a header at position 0 and a footer at the last position, so titles reads
 * positions 1 to count minus 2 and clickRow shifts a row index by one. scrollTo fakes a finished
 * scroll by forcing a selection, a layout and an idle scroll state. pullDown and scrollToEnd build
 * on scrollTo to trigger a refresh or the next page, and waitForRows polls until the row count
 * matches.
 */
package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarazo.aiyixingap.activity_.FuWu_XiangQing_Activity;
import com.drarazo.aiyixingap.activity_.HuoDong_xiangqing_Activity;
import com.drarazo.aiyixingap.activity_.JianCeFuWu_Activity;
import com.drarazo.aiyixingap.activity_.PeiXun_XiangQing_Activity;
import com.drarazo.aiyixingap.activity_.QingChunJiaoYou_Activity;
import com.drarazo.aiyixingap.activity_.WoDe_HuoDongActivity;
import com.drarazo.aiyixingap.activity_.XueXiPeiXun_Activity;
import com.drarazo.aiyixingap.activity_.ZhiYuanFuWu_Activity;
import com.drarazo.aiyixingap.activity_.ZiXunXiangQing_Activity;
import com.drarazo.aiyixingap.activity_.Zixun_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import utils.AutoListView;
import utils.PanDuan;

public class ListsTest extends AppTestBase {

    /** The data rows of a list: all rows but its header and footer. */
    static List<String> titles(View root) {
        AutoListView list = (AutoListView) root.findViewById(R.id.refreshlistview);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        // Starting at 1 and stopping before getCount() - 1 skips the header and footer. With 10
        // data rows the adapter counts 12, and the loop reads positions 1 to 10.
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Polls titles until exactly count rows exist, then reads them once more for the return value.
     */
    static List<String> waitForRows(View root, int count) {
        waitFor(() -> titles(root).size() == count);
        return titles(root);
    }

    /** Shows the row at the top (or the end) of the list at once, as a finished scroll would. */
    static void scrollTo(AutoListView list, int position) {
        // Measure and layout at the list's current bounds make the new selection take effect at
        // once. The idle scroll-state call then lets the list react to its new position, as it
        // would after a real scroll ends.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Scrolls to the top first so the drag starts with the header in place. It then feeds down,
     * move and up events straight to onTouchEvent, dragging 190 pixels from y 10 to y 200.
     */
    static void pullDown(AutoListView list) {
        scrollTo(list, 0);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    /** Scrolls to the last row, where the list asks for the next page. */
    static void scrollToEnd(AutoListView list) {
        // getCount() - 2 is the last data row, just before the footer. With 8 rows the adapter
        // counts 10, so position 8 is selected.
        scrollTo(list, list.getCount() - 2);
    }

    /**
     * Takes a zero-based data row and adds one to skip the header; row 2 clicks adapter position
     * 3. Returns the intent the click started.
     */
    static Intent clickRow(Activity activity, int row) {
        AutoListView list = (AutoListView) activity.findViewById(R.id.refreshlistview);
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, 0);
        return next(activity);
    }

    @Test
    public void volunteerServicesPageRefreshAndOpen() {
        ZhiYuanFuWu_Activity screen = start(ZhiYuanFuWu_Activity.class);
        View root = screen.getWindow().getDecorView();
        List<String> rows = waitForRows(root, 8);
        assertEquals("志愿服务：社区关爱行动1", rows.get(0));
        AutoListView list = (AutoListView) screen.findViewById(R.id.refreshlistview);
        // Reaching the end loads a further page, bringing the list to 10 rows; the tenth reads
        // 社区关爱行动10.
        scrollToEnd(list);
        assertEquals("志愿服务：社区关爱行动10", waitForRows(root, 10).get(9));
        // Pulling down must drop the list back to a first page of 8 rows.
        pullDown(list);
        waitForRows(root, 8);
        // Row 2 is the third item; its intent carries 50013 under uil.
        Intent intent = clickRow(screen, 2);
        assertEquals(FuWu_XiangQing_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50013", intent.getStringExtra("uil"));
    }

    @Test
    public void learningAndTrainingAsksAgainForAPageThatFailed() {
        XueXiPeiXun_Activity screen = start(XueXiPeiXun_Activity.class);
        View root = screen.getWindow().getDecorView();
        waitForRows(root, 8);
        AutoListView list = (AutoListView) screen.findViewById(R.id.refreshlistview);
        // After offline() the end-of-list request brings no rows, so the list keeps 8. Setting
        // PanDuan.URL to a server address and scrolling to the end again must request that page
        // again and reach 10 rows, with row 8 reading 急救知识课堂9.
        offline();
        scrollToEnd(list);
        waitForRows(root, 8);
        PanDuan.URL = "http://www.appserver.example";
        scrollToEnd(list);
        assertEquals("学习培训：急救知识课堂9", waitForRows(root, 10).get(8));
    }

    @Test
    public void learningAndTrainingOpensTraining() {
        XueXiPeiXun_Activity screen = start(XueXiPeiXun_Activity.class);
        assertEquals("学习培训：急救知识课堂1", waitForRows(screen.getWindow().getDecorView(), 8).get(0));
        Intent intent = clickRow(screen, 0);
        assertEquals(PeiXun_XiangQing_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50021", intent.getStringExtra("uil"));
    }

    @Test
    public void healthNewsShowsRowsClosesDialogAndOpensNews() {
        Zixun_ screen = start(Zixun_.class);
        List<String> rows = waitForRows(screen.getWindow().getDecorView(), 8);
        assertEquals("健康资讯第1期：冬季养生", rows.get(0));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Row 1 is the second news item, and its intent carries 50002 under uil.
        Intent intent = clickRow(screen, 1);
        assertEquals(ZiXunXiangQing_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50002", intent.getStringExtra("uil"));
    }

    @Test
    public void serviceCategoryListsItsOwnItems() {
        JianCeFuWu_Activity screen = start(JianCeFuWu_Activity.class);
        List<String> rows = waitForRows(screen.getWindow().getDecorView(), 3);
        assertEquals("检测服务：免费体检1", rows.get(0));
        assertEquals("检测服务", text(screen, R.id.biaoti));
        AutoListView list = (AutoListView) screen.findViewById(R.id.refreshlistview);
        // This category serves only 3 items, so the footer must read 已全部加载 and the hidden header,
        // measured without constraints, must take zero height.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("已全部加载", ((TextView) footer.findViewById(R.id.refresh_text)).getText().toString());
        View header = list.getAdapter().getView(0, null, list);
        header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(0, header.getMeasuredHeight()); // 隐藏的头部不占高度
    }

    @Test
    public void youthSocialTabsShowTheirSubCategory() {
        QingChunJiaoYou_Activity screen = start(QingChunJiaoYou_Activity.class);
        // Fragment 0 holds the all tab. After the huwai button is checked, fragment 2 holds the
        // outdoor tab.
        View all = screen.getSupportFragmentManager().getFragments().get(0).getView();
        List<String> rows = waitForRows(all, 8);
        assertEquals("青春交友·交友活动1", rows.get(0));
        ((RadioButton) screen.findViewById(R.id.huwai)).setChecked(true);
        View outdoor = screen.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(List.of("青春交友·户外活动1", "青春交友·户外活动2", "青春交友·户外活动3"), waitForRows(outdoor, 3));
        AutoListView list = (AutoListView) outdoor.findViewById(R.id.refreshlistview);
        // Position 1 is the first outdoor row after the header, and its intent carries the address
        // extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent intent = next(screen);
        assertEquals(HuoDong_xiangqing_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("青年活动中心", intent.getStringExtra("address"));
        screen.findViewById(R.id.wodehuodong).performClick();
        assertEquals(WoDe_HuoDongActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
