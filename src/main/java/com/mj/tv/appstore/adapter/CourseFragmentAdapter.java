/*
 * Supplies an adapter-backed list or grid with one course tile per entry of a Course's result
 * list, and draws a white focus background behind the position last passed to setSelectedPosition.
 * Each getView call builds a new item_two_fragment row. It fills the picture through Glide, shows
 * the isfree layout when the course's flag is 0, and sets the title. The caller moves the
 * highlight by calling setSelectedPosition, which redraws the list only when the index changes.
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

public class CourseFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<CourseResultRes> courses;
    /**
     * -1 matches no row, so no tile is highlighted until a real index is set.
     */
    private int selectedPosition = -1;

    /**
     * A null Course is replaced by a newly built one before getResultRes is read, so the argument
     * itself is never dereferenced while null.
     */
    public CourseFragmentAdapter(Context context, Course courses) {
        this.context = context;
        if (null == courses) {
            courses = new Course();
        }
        this.courses = courses.getResultRes();

    }

    /**
     * Setting the same index twice, e.g. 3 then 3, triggers only one notifyDataSetChanged redraw.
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used, so every call inflates and looks up a fresh row and nothing
        // carries over from an earlier position.
        View mView = LayoutInflater.from(context).inflate(
                R.layout.item_two_fragment, null);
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
        // intValue unboxes the flag, so a null getIsFree throws here; any value other than 0
        // leaves the layout's own visibility.
        if(courseResultRes.getIsFree().intValue()==0){
            mHolder.freeLayout.setVisibility(View.VISIBLE);
        }
        // The HD picture is preferred. SD is loaded only when HD is null or empty, and with both
        // empty no load starts.
        if (!TextUtils.isEmpty(courseResultRes.getPictureHd())) {
            Glide.with(context).load(courseResultRes.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(mHolder.imageView);
        } else {
            if (!TextUtils.isEmpty(courseResultRes.getPictureSd())) {
                Glide.with(context).load(courseResultRes.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(mHolder.imageView);
            }
        }
        // An empty or null title leaves the title view at its layout visibility.
        if (!TextUtils.isEmpty(courseResultRes.getTitle()))
        {
            mHolder.titleView.setVisibility(View.VISIBLE);
            mHolder.titleView.setText(courseResultRes.getTitle());
        }

        if (selectedPosition == position) {
            mHolder.focusView.setBackgroundResource(R.drawable.app_focus_straight_white);
        } else {
            // A resource id of 0 removes any background, so unselected rows show no frame.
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
