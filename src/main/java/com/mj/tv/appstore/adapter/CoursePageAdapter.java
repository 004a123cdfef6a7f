/*
 * Builds course tiles for an adapter-backed list from a Course's result list, one new
 * item_two_page_01 row per getView call. Each row takes Glide's HD picture, or the SD picture when
 * HD is empty, plus the title and an isfree layout shown when the flag is 0. The position given to
 * setSelectedPosition gets the item_highlight_11 background with extra padding, and a change of
 * index redraws the list.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.List;

public class CoursePageAdapter extends BaseAdapter {
    private Context context;
    private List<CourseResultRes> courses;
    /**
     * Starts at -1 so that no tile matches and none is highlighted before the first
     * setSelectedPosition call.
     */
    private int selectedPosition = -1;

    /**
     * A null Course is replaced by a freshly built one, so getResultRes is never called on null.
     */
    public CoursePageAdapter(Context context, Course courses) {
        this.context = context;
        if (null == courses) {
            courses = new Course();
        }
        this.courses = courses.getResultRes();

    }

    /**
     * An unchanged index is ignored, which avoids a full redraw when focus stays on the same tile.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so the id cannot identify a course.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used. Each row is inflated anew, so padding or backgrounds set for
        // one position never carry over to another.
        View mView = LayoutInflater.from(context).inflate(
                R.layout.item_two_page_01, null);
        ViewHolder mHolder = new ViewHolder();
        mHolder.imageView = (ImageView) mView
                .findViewById(R.id.item_ll_layout_iv_course_datails_img);
        mHolder.titleView = (TextView) mView
                .findViewById(R.id.item_ll_layout_tv_course_datails_title);
        mHolder.focusView = mView
                .findViewById(R.id.view_item_course_datails_focus);
        mHolder.freeLayout = (LinearLayout) mView.findViewById(R.id.item_course_datails_isfree);
        mView.setTag(mHolder);

        CourseResultRes courseResultRes = courses.get(position);
        // A null isFree fails on intValue. Only the value 0 makes the isfree layout visible.
        if(courseResultRes.getIsFree().intValue()==0){
            mHolder.freeLayout.setVisibility(View.VISIBLE);
        }
        // The SD picture is used only when the HD one is null or empty. With neither set, no
        // picture is requested.
        if (!TextUtils.isEmpty(courseResultRes.getPictureHd())) {
            Glide.with(context).load(courseResultRes.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(mHolder.imageView);
        } else {
            if (!TextUtils.isEmpty(courseResultRes.getPictureSd())) {
                Glide.with(context).load(courseResultRes.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(mHolder.imageView);
            }
        }
        // The title is set without a check, and TextView shows a null title as empty text.
        mHolder.titleView.setText(courseResultRes.getTitle());
        if (selectedPosition == position) {
            // getDimension returns pixels as a float, and the cast truncates them. The left
            // padding uses w_50, while top, right and bottom use w_10 and h_10.
            int width = (int) context.getResources().getDimension(R.dimen.w_10);
            int height = (int) context.getResources().getDimension(R.dimen.h_10);
            mHolder.focusView.setPadding((int) context.getResources().getDimension(R.dimen.w_50), height, width, height);
            mHolder.focusView.setBackgroundResource(R.drawable.item_highlight_11);
        } else {
            // Padding is only set for the selected row. Because rows are never reused, unselected
            // rows keep the layout's own padding.
            mHolder.focusView.setBackgroundResource(0);
        }

        return mView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private View focusView;
        private LinearLayout freeLayout;
    }

}
