/*
 * Shows a list of image URLs, one picture per row, in an adapter-backed list or grid. Rows are
 * reused through convertView and a ViewHolder kept in the view's tag. Each bind loads the URL with
 * Glide, sets every image's up-focus target to the id 0x888, and draws a circular white background
 * behind the position set by setSelectedPosition. A change of selected index redraws the list.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;

import java.util.ArrayList;
import java.util.List;

public class TopicsProductAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private int selectedPosition = -1;

    /**
     * A null list becomes an empty one, so getCount returns 0. A non-null list is kept as passed
     * rather than copied.
     */
    public TopicsProductAdapter(Context con, List<String> items) {
        this.context = con;
        if (items == null) {
            items = new ArrayList<String>();
        }
        this.items = items;
    }

    /**
     * Skips the redraw when the index is unchanged.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched. A reused row gets its holder back from the tag,
        // so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_topics_product, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_item_topics_product);
            holder.focusView = convertView
                    .findViewById(R.id.iv_item_topics_product_focus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set again on each bind, so every picture sends focus up to the view with id 0x888.
        holder.imageView.setNextFocusUpId(0x888);
        // Glide replaces any earlier request on the same ImageView, so a reused row shows the
        // picture for its current position.
        Glide.with(context).load(items.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.imageView);

        if (selectedPosition == position) {
            holder.focusView.setBackgroundResource(R.drawable.app_focus_circle_white);
        } else {
            holder.focusView.setBackgroundResource(0);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private View focusView;
    }

}
