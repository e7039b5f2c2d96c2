/*
 * Drives the discount screens under Robolectric. Each test starts an activity and waits until its
 * grid holds a set number of cells. It then acts on the grid with synthetic touches, tab changes
 * or item clicks, and checks titles, adapters and the launched intent. cells reads titles by
 * asking the adapter to build each view, so it sees every item and not just those laid out. pull
 * sends one down event, two moves and one up event to the pull-to-refresh container. tab picks a
 * fragment's view by its position in the fragment manager.
 */
package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarazo.aiyixingap.activity_.YouHuiFuWu_Activity;
import com.drarazo.aiyixingap.activity_.YouHui_DaZhe;
import com.drarazo.aiyixingap.activity_.YouHui_XiangQingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import utils.gridview_utils.miloisbadboy.view.PullToRefreshView;

public class DiscountsTest extends AppTestBase {

    /**
     * Builds a fresh view for every adapter position and reads its title, so the count reflects
     * the adapter's data rather than the rows on screen. A null adapter yields an empty list,
     * which lets waitForCells poll before the first page is bound.
     */
    private static List<String> cells(View root) {
        GridView grid = (GridView) root.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Polls until exactly count cells exist, then reads them once more for the result. For
     * example, 50 waits for the first page, and 52 after an upward drag waits for the two appended
     * items.
     */
    private static List<String> waitForCells(View root, int count) {
        waitFor(() -> cells(root).size() == count);
        return cells(root);
    }

    /**
     * The gesture goes to the container rather than the grid, so the container's own handling sees
     * it. from greater than to (300 to 50) is an upward drag toward the footer, and from less than
     * to (10 to 300) is a downward drag toward the header. The midpoint move adds a step between
     * start and end, and all events share down time t.
     */
    private static void pull(View root, float from, float to) {
        PullToRefreshView view = (PullToRefreshView) root.findViewById(R.id.main_pull_refresh_view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /**
     * Relies on the fragment manager's list order: index 0 is the first tab, and the loop below
     * uses i + 1 for the tab selected by the i-th radio button.
     */
    private static View tab(YouHui_DaZhe screen, int index) {
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void eachTabShowsItsOwnSort() {
        YouHui_DaZhe screen = start(YouHui_DaZhe.class);
        // The first tab must reach 50 cells before any radio button is touched, so the other tabs
        // are checked only after the initial page has loaded.
        assertEquals("优惠综合·商品1", waitForCells(tab(screen, 0), 50).get(0));
        int[] tabs = {R.id.rb_xiaoliang, R.id.rb_zuixin, R.id.rb_jiage};
        String[] names = {"销量", "最新", "价格"};
        for (int i = 0; i < 3; i++) {
            ((RadioButton) screen.findViewById(tabs[i])).setChecked(true);
            // For i = 1 the label 最新 gives the expected titles 优惠最新·商品1 to 3, read from the
            // fragment at index 2.
            assertEquals(List.of("优惠" + names[i] + "·商品1", "优惠" + names[i] + "·商品2", "优惠" + names[i] + "·商品3"),
                    waitForCells(tab(screen, i + 1), 3));
        }
    }

    @Test
    public void pullDownRefreshesPullUpLoadsTheNextPageAndACellOpensItsDetail() {
        YouHui_DaZhe screen = start(YouHui_DaZhe.class);
        View all = tab(screen, 0);
        waitForCells(all, 50);
        GridView grid = (GridView) all.findViewById(R.id.gridView);
        ListAdapter shown = grid.getAdapter();
        // Selecting position 49 and forcing measure and layout at the current size brings the last
        // cell on screen, so the upward drag starts at the grid's end.
        grid.setSelection(49);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        pull(all, 300, 50);
        // The drag appends items until position 51 reads 优惠综合·商品52, and the grid must still hold
        // the same adapter object.
        assertEquals("优惠综合·商品52", waitForCells(all, 52).get(51));
        assertSame(shown, grid.getAdapter()); // the grid keeps its place
        ((PullToRefreshView) all.findViewById(R.id.main_pull_refresh_view)).onFooterRefreshComplete();

        grid.setSelection(0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        // A pull from the top must bring the grid back to a first page of 50 cells.
        pull(all, 10, 300);
        waitForCells(all, 50);

        // Clicks position 1, whose title is 商品2. The resulting intent is then started as its own
        // activity, and its WebView's last URL must end in /m/news/newsDetail/ followed by digits.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent intent = next(screen);
        assertEquals(YouHui_XiangQingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("优惠综合·商品2", intent.getStringExtra("title"));
        YouHui_XiangQingActivity detail = start(YouHui_XiangQingActivity.class, intent);
        String page = shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(page, page.matches(".*/m/news/newsDetail/\\d+"));
    }

    @Test
    public void allDiscountsGrid() {
        YouHuiFuWu_Activity screen = start(YouHuiFuWu_Activity.class);
        pull(screen.getWindow().getDecorView(), 10, 300); // before the first page arrives
        // Despite the early pull, the grid must still settle on exactly 50 cells.
        assertEquals(50, waitForCells(screen.getWindow().getDecorView(), 50).size());
    }
}
