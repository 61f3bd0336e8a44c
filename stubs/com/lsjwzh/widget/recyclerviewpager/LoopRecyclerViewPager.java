/*
 * Stand-in for the RecyclerViewPager library, which no registry here serves: a pager whose adapter
 * is wrapped so that its items repeat without end. It starts mid-way, on the first item, and
 * getActualCurrentPosition gives the position within the real list.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LoopRecyclerViewPager extends RecyclerViewPager {
    private Adapter<ViewHolder> inner;

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter());
        int count = realCount();
        if (count > 0) {
            int middle = Integer.MAX_VALUE / 2;
            scrollToPosition(middle - middle % count);
        }
    }

    public int getActualCurrentPosition() {
        int count = realCount();
        return count == 0 ? 0 : getCurrentPosition() % count;
    }

    private int realCount() {
        return inner == null ? 0 : inner.getItemCount();
    }

    private class LoopAdapter extends Adapter<ViewHolder> {
        LoopAdapter() {
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, position % realCount());
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position % realCount());
        }

        @Override
        public int getItemCount() {
            return realCount() == 0 ? 0 : Integer.MAX_VALUE;
        }
    }
}
