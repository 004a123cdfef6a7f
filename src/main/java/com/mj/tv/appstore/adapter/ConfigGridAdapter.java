package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.mj.tv.appstore.pojo.ConfigVO;

import java.util.List;

/**
 * A home page's sections as grids: a section of kind "RxC" (such as "2X2") shows C tiles a row.
 */
public class ConfigGridAdapter extends ConfigAdapter {

    public ConfigGridAdapter(Context context, List<ConfigVO> sections, int pageNum) {
        super(context, sections, pageNum);
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        ConfigVO section = sections.get(position);
        String kind = section.getKind();
        // Reads the digits after the first X, either case: "2X3" gives 3 columns. Without an X,
        // the whole kind is parsed ("4" gives 4); non-digits throw NumberFormatException; results
        // below 1 become 1.
        int spanCount = Math.max(1, Integer.parseInt(kind.substring(kind.toUpperCase().indexOf('X') + 1)));
        holder.tiles.setLayoutManager(new GridLayoutManager(context, spanCount));
        holder.tiles.setAdapter(new ImageGridAdapter(context, position, section, spanCount, pageNum, this));
    }
}
