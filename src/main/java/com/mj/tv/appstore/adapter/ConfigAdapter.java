package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.ConfigVO;

import java.util.List;

/**
 * A home page's sections, one row each: the section's tiles side by side in an ImageGridAdapter.
 * The page scrolls to the section whose tile has the focus.
 */
public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.SectionHolder> implements FocusCallback {

    protected final Context context;
    protected final List<ConfigVO> sections;
    /** The home tab of the page: first-row tiles move the focus up to it. */
    protected final int pageNum;
    private RecyclerView list;

    public ConfigAdapter(Context context, List<ConfigVO> sections, int pageNum) {
        this.context = context;
        this.sections = sections;
        this.pageNum = pageNum;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so the section list can be scrolled; onItemFocused does nothing before this runs.
        list = recyclerView;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder((RecyclerView) LayoutInflater.from(context).inflate(R.layout.item_config_section, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        // A new layout manager and adapter on each bind, because a recycled row may have shown
        // another section.
        holder.tiles.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.tiles.setAdapter(new ImageGridAdapter(context, position, sections.get(position), pageNum, this));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onItemFocused(int position) {
        if (list != null) {
            // Brings the section holding the focused tile into view.
            list.scrollToPosition(position);
        }
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final RecyclerView tiles;

        SectionHolder(RecyclerView tiles) {
            super(tiles);
            this.tiles = tiles;
        }
    }
}
