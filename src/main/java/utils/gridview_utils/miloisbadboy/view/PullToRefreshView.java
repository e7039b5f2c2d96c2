/*
 * Wraps the list or grid declared as its first child with a header above and a footer below. It
 * turns a drag past the list's ends into refresh or load-more callbacks. onInterceptTouchEvent
 * takes a gesture from the child only when the child cannot scroll further that way. onTouchEvent
 * then shows the matching bar and, on a release past the threshold, sets refreshing and calls the
 * listener. refreshing stays set, blocking further pulls, until a complete method is called.
 */
package utils.gridview_utils.miloisbadboy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

/**
 * 包住一个GridView：在顶部下拉刷新，在底部上拉加载更多
 */
public class PullToRefreshView extends LinearLayout {
	/** 拉过这个距离松手才触发 */
	private static final int REFRESH_DISTANCE = 80;

	private View header;
	private TextView headerText;
	private View footer;
	private TextView footerText;
	private AdapterView<?> adapterView;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;
	private float startY;
	private boolean refreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the header and footer are added, because after that index 0 would be the
		// header.
		adapterView = (AdapterView<?>) getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.refresh_text);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.refresh_text);
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
		// Index 0 puts the header above the child; the footer is appended below it.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private boolean atTop() {
		View first = adapterView.getChildAt(0);
		// An empty child counts as both at the top and at the bottom, so it can be pulled either
		// way. A missing first view also counts as the top.
		return adapterView.getCount() == 0 || (adapterView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0));
	}

	private boolean atBottom() {
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		return adapterView.getCount() == 0 || (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& (last == null || last.getBottom() <= adapterView.getHeight()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded here because, once the child handles the touch,
			// onTouchEvent never sees the down.
			startY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = e.getY() - startY;
			// Returning true diverts the rest of the gesture to onTouchEvent. That happens only
			// for a downward drag at the top or an upward one at the bottom.
			return (dy > 0 && atTop()) || (dy < 0 && atBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - startY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				// Each move shows only the side that matches the drag direction, so reversing the
				// drag swaps the header for the footer.
				header.setVisibility(dy > 0 ? VISIBLE : GONE);
				footer.setVisibility(dy < 0 ? VISIBLE : GONE);
				headerText.setText(dy > REFRESH_DISTANCE ? "松开刷新" : "下拉刷新");
				footerText.setText(-dy > REFRESH_DISTANCE ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (refreshing) {
				return true;
			}
			// Pull-down is checked first. Without a listener for that side, a long drag just hides
			// both bars.
			if (dy > REFRESH_DISTANCE && onHeaderRefreshListener != null) {
				refreshing = true;
				headerText.setText("正在刷新...");
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (-dy > REFRESH_DISTANCE && onFooterRefreshListener != null) {
				refreshing = true;
				footerText.setText("正在加载...");
				onFooterRefreshListener.onFooterRefresh(this);
			} else {
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Either complete method clears refreshing whichever side started it, but hides only its own
	 * bar.
	 */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
