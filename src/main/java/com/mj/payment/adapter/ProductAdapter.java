/*
 * A BaseAdapter over a list of string-keyed maps. Each tile is inflated from the layout id given
 * to the constructor, or reused, and Glide fills it from the item's picture URLs. channelType,
 * fixed at construction, decides for each tile whether the QR image view is loaded as well.
 */
package com.mj.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mj.payment.R;

import java.util.HashMap;
import java.util.List;

/**
 * The price grid's tiles: each item's "bigPic" is the product's picture; on MJ_ channels its
 * "oneQrPic" is the order's QR code, shown beside it.
 */
public class ProductAdapter extends BaseAdapter {

    private final Context context;
    private final List<HashMap<String, Object>> items;
    private final int layoutId;
    private final String channelType;

    public ProductAdapter(Context context, List<HashMap<String, Object>> items, int layoutId, String channelType) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.channelType = channelType;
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is refilled rather than inflated again. The layout must hold
        // iv_item_product, and also iv_item_product_qr on channels that show QR codes.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        HashMap<String, Object> item = items.get(position);
        Glide.with(context).load((String) item.get("bigPic")).into((ImageView) view.findViewById(R.id.iv_item_product));
        if (channelType.contains("MJ_")) {
            Glide.with(context).load((String) item.get("oneQrPic")).into((ImageView) view.findViewById(R.id.iv_item_product_qr));
        }
        return view;
    }
}
