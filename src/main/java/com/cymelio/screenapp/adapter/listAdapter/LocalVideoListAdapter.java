/*
 * Feeds a RecyclerView from a list of LocalVideoEntity items, inflating item_loal_video rows. Each
 * row's binding is left to LocalVideoHolder, which gets the item together with the whole list.
 */
package com.cymelio.screenapp.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.adapter.holder.LocalVideoHolder;
import com.cymelio.screenapp.model.LocalVideoEntity;

import java.util.List;

public class LocalVideoListAdapter extends RecyclerView.Adapter<LocalVideoHolder> {

    private Context context;
    private List<LocalVideoEntity> mLists;
    private final LayoutInflater inflater;

    public LocalVideoListAdapter(Context context, List<LocalVideoEntity> mLists) {
        this.context = context;
        this.mLists = mLists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public LocalVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new LocalVideoHolder(context, inflater.inflate(R.layout.item_loal_video, parent, false));
    }

    @Override
    public void onBindViewHolder(LocalVideoHolder holder, int position) {

        holder.bindData(mLists.get(position), mLists);

    }

    @Override
    public int getItemCount() {
        // A null list is not handled here, so the list passed to the constructor must be non-null.
        return mLists.size();
    }

}
