/*
 * Replacement for the AutoScrollViewPager library, which no registry here serves: a support
 * ViewPager that turns its pages by itself, with the members the app calls.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private long interval = 1500;
    private int direction = RIGHT;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScroll = false;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (autoScroll) {
                postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        autoScroll = true;
        postDelayed(scroller, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scroller);
    }

    void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int count = getAdapter().getCount();
        int next = direction == LEFT ? getCurrentItem() - 1 : getCurrentItem() + 1;
        if (next < 0) {
            next = cycle ? count - 1 : 0;
        } else if (next >= count) {
            next = cycle ? 0 : count - 1;
        }
        setCurrentItem(next, true);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * Ignored here; in the library this mode decides what a swipe past the first or last page
     * does, such as wrapping round.
     */
    public void setSlideBorderMode(int slideBorderMode) {
    }

    /**
     * Ignored here, where every turn is animated; the library uses it to choose whether the jump
     * at a border animates.
     */
    public void setBorderAnimation(boolean borderAnimation) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && autoScroll) {
                removeCallbacks(scroller);
            } else if (ev.getAction() == MotionEvent.ACTION_UP && autoScroll) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
