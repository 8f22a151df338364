/*
 * Replacement for LRecyclerView (com.github.jdsjlzx), which no registry serves, with the members
 * this app calls: a list that, when refresh is enabled, calls its refresh listener once the list is
 * pulled down, shows the arrow image above the items while refreshing, and refreshComplete(int)
 * ends the refresh.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private static final float PULL_DISTANCE = 100;

    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private int arrowImageId;
    private OnRefreshListener refreshListener;
    private float downY;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** The style picks a spinner's look; this list shows the arrow image instead. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        arrowImageId = resId;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a refresh; the count is of the items loaded. */
    public void refreshComplete(int count) {
        // The count is not used here.
        if (refreshing) {
            refreshing = false;
            layoutItems();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > PULL_DISTANCE
                && pullRefreshEnabled && !refreshing && refreshListener != null) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            refreshing = true;
            layoutItems();
            refreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutItems() {
        super.layoutItems();
        if (refreshing && arrowImageId != 0) {
            ImageView arrow = new ImageView(getContext());
            arrow.setImageResource(arrowImageId);
            addView(arrow, 0);
        }
    }
}
