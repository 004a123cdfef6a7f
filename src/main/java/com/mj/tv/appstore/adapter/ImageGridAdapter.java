/*
 * Shows one page of picture tiles from a ConfigVO's lists in a RecyclerView. Each tile's frame
 * reveals the image overlay while focused and reports tabIndex to a FocusCallback. Tiles in the
 * first row send focus up to the view id pageNum + 0x11111; getItemViewType gives those positions
 * their own view types so that this setting stays with them. On screens from DENSITY_MEDIUM up to
 * below DENSITY_HIGH, binding sets fixed pixel sizes chosen by the config's kind and the item's
 * entity_teacher value. Pictures load through Glide with no caching into image2, and a click opens
 * LayerPageActivity for the item. The adapter also answers the memory callbacks by clearing or
 * trimming Glide's memory cache.
 */
package com.mj.tv.appstore.adapter;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.util.DeviceInfo;

import java.lang.ref.SoftReference;

public class ImageGridAdapter extends RecyclerView.Adapter implements ComponentCallbacks2 {
    private Context mContext;
    private ConfigVO config;
    private int tabIndex;
    /**
     * Stays 1 when the constructor without a span count is used. In that case only position 0
     * counts as the first row.
     */
    private int spanCount = 1;
    /**
     * Told tabIndex each time a tile gains focus. Only the constructors that take a FocusCallback
     * set it.
     */
    private FocusCallback listener;
    /**
     * Added to 0x11111 to form the id that first-row tiles move focus up to.
     */
    private int pageNum;

    ImageGridAdapter(Context mContext, int tabIndex, ConfigVO config, int spanCount, int pageNum) {
        this.mContext = mContext;
        this.tabIndex = tabIndex;
        this.config = config;
        this.spanCount = spanCount;
        this.pageNum = pageNum;

    }

    ImageGridAdapter(Context context,int pageIndex,ConfigVO config,int spanCount, int pageNum,FocusCallback listener){
        this.mContext = context;
        this.tabIndex = pageIndex;
        this.config = config;
        this.spanCount = spanCount;
        this.pageNum = pageNum;
        this.listener = listener;
    }

    ImageGridAdapter(Context context,int pageIndex,ConfigVO config,int pageNum,FocusCallback listener){
        this.mContext = context;
        this.tabIndex = pageIndex;
        this.config = config;
        this.pageNum = pageNum;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_imageview, parent, false);
        final ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        // The listener is attached once per holder. Because it reads tabIndex and listener from
        // the adapter, it stays correct after the holder is rebound to another position.
        viewHolder.frameLayout.get().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.image.get().setVisibility(View.VISIBLE);
                    listener.onItemFocused(tabIndex);
                } else {
                    viewHolder.image.get().setVisibility(View.INVISIBLE);
                }
            }
        });

        Log.d("TAGpageNum",pageNum+"");
        // Items in the first row move focus up to the page's tab
        switch (spanCount) {
            // With two columns, view types 0 and 1 are the first row, and type 2 covers every
            // later position. RecyclerView reuses holders only within a type, so the up-focus id
            // never reaches a lower row. For example, pageNum 2 gives the id 0x11113.
            case 2:
                if (viewType < 2) {
                    viewHolder.frameLayout.get().setNextFocusUpId(pageNum + 0x11111);
                }
                break;
            case 3:
                if (viewType < 3) {
                    viewHolder.frameLayout.get().setNextFocusUpId(pageNum + 0x11111);
                }
                break;
            // Covers spanCount 1 and any value other than 2 or 3. Here only type 0, which is
            // position 0, gets the up-focus id.
            default:
                if (viewType == 0) {
                    viewHolder.frameLayout.get().setNextFocusUpId(pageNum + 0x11111);
                }
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) viewholder;
        // A new listener is set on every bind so that a reused holder clicks through to its
        // current position.
        viewHolder.frameLayout.get().setOnClickListener(new ItemClickListener(position));
        // The fixed sizes apply only for 160 <= dpi < 240. Other densities keep the sizes from
        // item_imageview.
        int density = DeviceInfo.getDensityDpi(mContext);
        if (density>= DisplayMetrics.DENSITY_MEDIUM&&density<DisplayMetrics.DENSITY_HIGH){
            // The kinds are checked in separate ifs, so at most one block runs, and a null kind
            // throws. For "2X2" with entity_teacher "0", the outer image becomes 300x190 px and
            // image2 becomes 290x180 px, a 10 px border on each axis.
            if (config.getKind().equals("2X2")){
                if (config.getLists().get(position).getEntity_teacher().equals("0")){
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.get().getLayoutParams();
                    params.height=190;
                    params.width=300;
                    params.gravity= Gravity.CENTER;
                    viewHolder.image.get().setLayoutParams(params);

                    FrameLayout.LayoutParams image2= (FrameLayout.LayoutParams) viewHolder.image2.get().getLayoutParams();
                    image2.height=180;
                    image2.width=290;
                    image2.gravity= Gravity.CENTER;
                    viewHolder.image2.get().setLayoutParams(image2);
                }else {
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.get().getLayoutParams();
                    params.height=130;
                    params.width=300;
                    params.gravity= Gravity.CENTER;
                    viewHolder.image.get().setLayoutParams(params);
                    FrameLayout.LayoutParams image2= (FrameLayout.LayoutParams) viewHolder.image2.get().getLayoutParams();
                    image2.height=120;
                    image2.width=280;
                    image2.gravity= Gravity.CENTER;
                    viewHolder.image2.get().setLayoutParams(image2);
                }

            }
            // Unlike the other kinds, "1X11" also sets the left and right margins of both views to
            // 0 in its "0" branch. Its tall case is 300x445 px outside and 290x430 px inside.
            if (config.getKind().equals("1X11")){
                if (config.getLists().get(position).getEntity_teacher().equals("0")){
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.get().getLayoutParams();
                    params.height=445;
                    params.width=300;
                    params.rightMargin=0;
                    params.leftMargin=0;
                    params.gravity= Gravity.CENTER;
                    viewHolder.image.get().setLayoutParams(params);
                    FrameLayout.LayoutParams image2= (FrameLayout.LayoutParams) viewHolder.image2.get().getLayoutParams();
                    image2.height=430;
                    image2.width=290;
                    image2.gravity= Gravity.CENTER;
                    image2.rightMargin=0;
                    image2.leftMargin=0;
                    viewHolder.image2.get().setLayoutParams(image2);
                }else {
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.get().getLayoutParams();
                    params.height=205;
                    params.width=300;
                    params.gravity= Gravity.CENTER;
                    viewHolder.image.get().setLayoutParams(params);
                    FrameLayout.LayoutParams image2= (FrameLayout.LayoutParams) viewHolder.image2.get().getLayoutParams();
                    image2.height=190;
                    image2.width=290;
                    image2.gravity= Gravity.CENTER;
                    viewHolder.image2.get().setLayoutParams(image2);
                }

            }
            // For "1X2", entity_teacher "0" gives a 300x280 px outer image and a 300x270 px
            // image2. Any other value gives a 300x180 px outer image and a 290x170 px image2.
            if (config.getKind().equals("1X2")){
                if (config.getLists().get(position).getEntity_teacher().equals("0")){
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.get().getLayoutParams();
                    params.height=280;
                    params.width=300;
                    params.gravity= Gravity.CENTER;
                    viewHolder.image.get().setLayoutParams(params);
                    FrameLayout.LayoutParams image2= (FrameLayout.LayoutParams) viewHolder.image2.get().getLayoutParams();
                    image2.height=270;
                    image2.width=300;
                    image2.gravity= Gravity.CENTER;
                    viewHolder.image2.get().setLayoutParams(image2);
                }else {
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.get().getLayoutParams();
                    params.height=180;
                    params.width=300;
                    params.gravity= Gravity.CENTER;
                    viewHolder.image.get().setLayoutParams(params);
                    FrameLayout.LayoutParams image2= (FrameLayout.LayoutParams) viewHolder.image2.get().getLayoutParams();
                    image2.height=170;
                    image2.width=290;
                    image2.gravity= Gravity.CENTER;
                    viewHolder.image2.get().setLayoutParams(image2);
                }

            }
            // "1X1" ignores entity_teacher and always uses 315x645 px outside and 305x630 px
            // inside.
            if (config.getKind().equals("1X1")){
                FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.get().getLayoutParams();
                params.height=645;
                params.width=315;
                params.gravity= Gravity.CENTER;
                viewHolder.image.get().setLayoutParams(params);
                FrameLayout.LayoutParams image2= (FrameLayout.LayoutParams) viewHolder.image2.get().getLayoutParams();
                image2.height=630;
                image2.width=305;
                image2.gravity= Gravity.CENTER;
                viewHolder.image2.get().setLayoutParams(image2);
            }
        }
        // Neither the memory cache nor the disk cache is used, so every bind downloads and decodes
        // the picture again. PREFER_RGB_565 asks for 2 bytes per pixel instead of the 4 bytes of
        // ARGB_8888.
        Glide.with(mContext)
                .asDrawable()
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .load(config.getLists().get(position).getPicture())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        showDrawable((Drawable) resource, transition);
                    }

                    public void showDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition){
                        // A holder bound to another tile since this load began drops the late picture.
                        if (viewHolder.getLayoutPosition() != position) {
                            return;
                        }
                        // Both density branches size the outer image to the picture's intrinsic
                        // size plus 16 px. For example, a 300x200 drawable gives a 316x216 px
                        // minimum and maximum.
                        int density = DeviceInfo.getDensityDpi(mContext);
                        if (density< DisplayMetrics.DENSITY_MEDIUM) {
                            viewHolder.image.get().setMinimumHeight(resource.getIntrinsicHeight() +16);
                            viewHolder.image.get().setMaxHeight(resource.getIntrinsicHeight() +16);
                            viewHolder.image.get().setMaxWidth(resource.getIntrinsicWidth() +16);
                            viewHolder.image.get().setMinimumWidth(resource.getIntrinsicWidth() +16);
                        }else {
                            viewHolder.image.get().setMinimumHeight(resource.getIntrinsicHeight() +16);
                            viewHolder.image.get().setMaxHeight(resource.getIntrinsicHeight() +16);
                            viewHolder.image.get().setMaxWidth(resource.getIntrinsicWidth() +16);
                            viewHolder.image.get().setMinimumWidth(resource.getIntrinsicWidth() +16);
                        }

                        // The picture goes into image2. The outer image is only the frame that
                        // onFocusChange shows or hides.
                        viewHolder.image2.get().setImageDrawable(resource);
                    }
                });

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so binding never reads a missing list.
        if(config.getLists() == null || config.getLists().size() == 0){
            return 0;
        }
        return config.getLists().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first spanCount positions each have their own type, so onCreateViewHolder can tell
        // the first row's tiles from the rest.
        return Math.min(position, spanCount);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        // Clears Glide's whole in-memory cache when the system reports low memory.
        Glide.get(mContext).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // At TRIM_MEMORY_UI_HIDDEN the whole memory cache is cleared first. trimMemory then runs
        // for every level, including that one.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            Glide.get(mContext).clearMemory();
        }
        Glide.get(mContext).trimMemory(level);
    }


    /**
     * Each recycled tile clears Glide's entire memory cache, not only that tile's entry.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder){
        super.onViewRecycled(holder);
        if(holder instanceof ItemViewHolder){
            Glide.get(mContext).clearMemory();
        }
    }


    /**
     * Holds the position fixed at bind time. onClick reads the item's entity id into the "ztid"
     * extra and its linkrule into "otherApkType" when the click happens, then starts
     * LayerPageActivity.
     */
    private class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Log.d("TAGEntityId",config.getLists().get(position).getEntityId()+"|");
            Intent topicIntent = new Intent(mContext, LayerPageActivity.class);
            topicIntent.putExtra("ztid", config.getLists().get(position).getEntityId());
            topicIntent.putExtra("otherApkType",config.getLists().get(position).getLinkrule());
            mContext.startActivity(topicIntent);
        }
    }

    /**
     * Each view is held through a SoftReference and read with get() on every access.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{

        SoftReference<ImageView> image;
        SoftReference<ImageView> image2;
        SoftReference<FrameLayout> frameLayout;
        ItemViewHolder(View itemView) {
            super(itemView);
            frameLayout = new SoftReference<FrameLayout>((FrameLayout) itemView.findViewById(R.id.frameLayout));
            image = new SoftReference<ImageView>((ImageView) itemView.findViewById(R.id.image));

            image2 = new SoftReference<ImageView>((ImageView) itemView.findViewById(R.id.image2));
        }
    }

}
