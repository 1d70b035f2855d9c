// Stand-in for SwipeToLoadLayout 1.0.x (not served by any registry): wraps one scrolling child (the
// layout's swipe_target); pulling it down past its top starts a refresh, pulling it up past its
// bottom starts loading more. setRefreshing(true) and setLoadingMore(true) start them from code.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeToLoadLayout extends FrameLayout {
    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float offset;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to FrameLayout; the library reads its own XML attributes, such as the
     * swipe style and whether refresh and load-more are enabled.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = createBar(context, Gravity.TOP);
        footer = createBar(context, Gravity.BOTTOM);
    }

    private TextView createBar(Context context, int gravity) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** true shows the refresh bar and, once it has moved in (next turn), calls onRefresh; false hides the bar. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        show(header, refreshing ? "正在刷新…" : null, refreshing ? barHeight : 0);
        if (refreshing) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (SwipeToLoadLayout.this.refreshing && refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    /** true shows the load-more bar and calls onLoadMore; false hides the bar. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        show(footer, loadingMore ? "正在加载…" : null, loadingMore ? -barHeight : 0);
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void show(TextView bar, String text, float targetOffset) {
        bar.setVisibility(text == null ? GONE : VISIBLE);
        bar.setText(text);
        bar.setTranslationY(0);
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(targetOffset);
        }
    }

    /**
     * The target is the first child that is not one of the two bars built here; the library finds
     * its target, header and footer by the ids swipe_target, swipe_refresh_header and
     * swipe_load_more_footer, and the app's own header and footer views play no part in this stub.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header.bringToFront();
        footer.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View target = getTarget();
        if (target == null || !isEnabled() || refreshing || loadingMore) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            dragging = (dy > touchSlop && !target.canScrollVertically(-1))
                    || (dy < -touchSlop && !target.canScrollVertically(1));
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging && !onInterceptTouchEvent(e)) {
            // Keeps the gesture when the target did not take it, so a pull can still start.
            return e.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled();
        }
        View target = getTarget();
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            offset = (e.getY() - downY) / 2;
            boolean down = offset > 0;
            TextView bar = down ? header : footer;
            boolean past = Math.abs(offset) >= barHeight;
            bar.setVisibility(VISIBLE);
            bar.setText(down ? (past ? "释放刷新" : "下拉刷新") : (past ? "释放加载更多" : "上拉加载更多"));
            bar.setTranslationY(down ? offset - barHeight : offset + barHeight);
            (down ? footer : header).setVisibility(GONE);
            target.setTranslationY(offset);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            boolean release = e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= barHeight;
            if (release && offset > 0 && refreshListener != null) {
                setRefreshing(true);
            } else if (release && offset < 0 && loadMoreListener != null) {
                setLoadingMore(true);
            } else {
                show(offset > 0 ? header : footer, null, 0);
            }
            offset = 0;
        }
        return true;
    }
}
