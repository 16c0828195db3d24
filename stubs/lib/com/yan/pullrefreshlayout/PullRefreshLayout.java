// Stand-in for the PullRefreshLayout library (com.yan.pullrefreshlayout), which no registry here
// serves: a pull-to-refresh layout with a header view above a target view. Pulling the target down
// past the trigger distance, or autoRefresh(), starts a refresh and calls onRefresh;
// refreshComplete() ends it.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {
    private View headerView;
    private View targetView;
    private int refreshTriggerDistance = 150;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private OnRefreshListener listener;
    private float downY;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View target) {
        targetView = target;
    }

    public int getRefreshTriggerDistance() {
        return refreshTriggerDistance;
    }

    public void setRefreshTriggerDistance(int distance) {
        refreshTriggerDistance = distance;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void autoRefresh() {
        if (refreshing || !refreshEnable) return;
        refreshing = true;
        if (headerView != null) headerView.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        if (headerView != null) headerView.setVisibility(GONE);
        if (targetView != null) targetView.setTranslationY(0);
    }

    private boolean canPull() {
        return refreshEnable && !refreshing && targetView != null && !targetView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && canPull() && event.getY() - downY > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = Math.max(0, event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!canPull()) return false;
                if (headerView != null) headerView.setVisibility(VISIBLE);
                targetView.setTranslationY(Math.min(pulled, refreshTriggerDistance * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
                if (canPull() && pulled >= refreshTriggerDistance) autoRefresh();
                else if (!refreshing) refreshComplete();
                return true;
            default:
                return false;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();

        /**
         * This stub never calls onLoading, since it has no pull-up loading; the library calls it
         * when the user pulls up at the end of the list to load more.
         */
        void onLoading();
    }
}
