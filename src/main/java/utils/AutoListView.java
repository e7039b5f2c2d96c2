/*
 * Extends ListView with pull-down refresh and automatic load-more at the end, driving both through
 * callbacks and three flags. onTouchEvent follows each gesture to show the header and fire
 * onRefresh. onScrollStateChanged fires onLoad when scrolling stops with the footer in view. The
 * caller must end each round by calling onRefreshComplete or onLoadComplete. It must also report
 * each page's size through setResultSize, which decides whether any further loads happen.
 */
package utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView。
 * 头部占第0行，点击条目时的位置要减1；头部和底部都不能作为条目点击。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉超过这个距离松手即刷新 */
	private static final int REFRESH_DISTANCE = 80;

	private View header;
	private TextView headerText;
	private View footer;
	private TextView footerText;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	/**
	 * refreshing blocks new pulls and loads, and loading blocks repeat loads. loadFull stops loads
	 * until setResultSize reports a full page again; a refresh does not clear it.
	 */
	private boolean refreshing;
	private boolean loading;
	private boolean loadFull;
	/** 每页条数：应用请求的pageSize=8，返回更多时取更大的 */
	private int pageSize = 8;
	/**
	 * The Y of the touch-down when the list was at the top, or -1, meaning the current gesture
	 * cannot pull the header.
	 */
	private float startY = -1;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, null);
		headerText = (TextView) header.findViewById(R.id.refresh_text);
		footer = inflater.inflate(R.layout.refresh_footer, null);
		footerText = (TextView) footer.findViewById(R.id.refresh_text);
		// 头部放在容器里，隐藏时不占高度
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addHeaderView(holder, null, false);
		addFooterView(footer, null, false);
		header.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void onLoadComplete() {
		loading = false;
	}

	/**
	 * 本次返回的条数：0条或少于一页时不再加载
	 */
	public void setResultSize(int resultSize) {
		// With pageSize 8, a result of 8 keeps loading on, while 5 or 0 stops it. If 12 arrive,
		// pageSize rises to 12, so a later 8 counts as a short page and stops loading.
		loadFull = resultSize == 0 || resultSize < pageSize;
		pageSize = Math.max(pageSize, resultSize);
		footerText.setText(loadFull ? "已全部加载" : "加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 在顶部：头部(高度为0)或第一条在最上面
			boolean top = getChildCount() == 0 || (getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0);
			startY = top ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any downward movement shows the header. Its text switches once the drag passes
			// REFRESH_DISTANCE, measured in raw pixels.
			if (startY >= 0 && !refreshing && ev.getY() - startY > 0) {
				header.setVisibility(View.VISIBLE);
				headerText.setText(ev.getY() - startY > REFRESH_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !refreshing) {
				// A release past the threshold keeps the header shown until onRefreshComplete; a
				// shorter pull hides it again.
				if (ev.getY() - startY > REFRESH_DISTANCE) {
					refreshing = true;
					headerText.setText("正在刷新...");
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					header.setVisibility(View.GONE);
				}
			}
			// Reset on every release, so the next gesture must begin with a new touch-down at the
			// top.
			startY = -1;
			break;
		}
		// The parent still receives every event, so the list scrolls normally during and after a
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header holder and the footer, so this fires only when the footer
		// row is on screen and scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE && !loading && !loadFull && !refreshing
				&& getLastVisiblePosition() == getCount() - 1 && onLoadListener != null) {
			loading = true;
			footerText.setText("正在加载...");
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
