/*
 * Stand-in for the RecyclerViewPager library, which no registry here serves: a RecyclerView that
 * shows one item a page. The page changes when it is scrolled to, or when a drag settles, snapping
 * to the item nearest the middle; listeners hear OnPageChanged(old, new) each time.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {
    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private int currentPosition;
    private boolean dragged;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        changePage(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        changePage(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Here the page snaps only after a drag settles, to the child under the centre, and fling
        // speed plays no part; the real pager also picks the page from the fling velocity.
        if (state == SCROLL_STATE_DRAGGING) {
            dragged = true;
        } else if (state == SCROLL_STATE_IDLE && dragged) {
            dragged = false;
            View middle = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
            if (middle != null) {
                smoothScrollToPosition(getChildAdapterPosition(middle));
            }
        }
    }

    private void changePage(int position) {
        int old = currentPosition;
        currentPosition = position;
        if (old != position) {
            for (OnPageChangedListener listener : new ArrayList<>(listeners)) {
                listener.OnPageChanged(old, position);
            }
        }
    }
}
