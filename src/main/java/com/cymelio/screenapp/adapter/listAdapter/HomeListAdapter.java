/*
 * Feeds a RecyclerView from a list of ScreenEntity items. Each row is inflated from item_home_iv,
 * and HomeViewHolder does all of the binding: it gets the row's entity together with the whole
 * list.
 */
package com.cymelio.screenapp.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.adapter.holder.HomeViewHolder;
import com.cymelio.screenapp.model.ScreenEntity;

import java.util.ArrayList;

public class HomeListAdapter extends RecyclerView.Adapter<HomeViewHolder> {

    private Context context;
    private ArrayList<ScreenEntity> mLists;
    private final LayoutInflater inflater;

    public HomeListAdapter(Context context, ArrayList<ScreenEntity> mLists) {
        this.context = context;
        this.mLists = mLists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(context, inflater.inflate(R.layout.item_home_iv, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {

        holder.bindData(mLists.get(position),mLists);

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing, so the adapter can be built
        // before any data arrives.
        return mLists == null ? 0 : mLists.size();
    }

}
