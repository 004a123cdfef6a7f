/*
 * Shows one Course's result list in a RecyclerView, treating each entry as a header when its title
 * is null and as a course tile otherwise. Binding fills a tile's picture, title and free badge,
 * and wires up focus and click. Focus paints a white frame and reports the position to the
 * FocusListener; first-row tiles also report the page position to the FirstRowListener. A click
 * starts AuthPageActivity with the course's ids. setVisible rebinds every row to show or hide the
 * titles.
 */
package com.mj.tv.appstore.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Ztgroup;

/**
 * A topic page's course list: a header row for each kind (an item without a title) and a tile for
 * each course. ENTER on a tile opens the course's auth page; focus is reported to the listeners.
 */
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told the list position of the tile that gained focus. */
    public interface FocusListener {
        void onItemFocused(int position);
    }

    /** Told the page's position when a tile of the page's first row gains focus. */
    public interface FirstRowListener {
        void onFirstRowFocused(int position);
    }

    private static final int TYPE_KIND = 0;
    private static final int TYPE_COURSE = 1;
    /**
     * How many tiles after a leading header inFirstRow counts as the first row.
     */
    private static final int COLUMNS = 3;

    private final Activity activity;
    private final String gradeId;
    private final Ztgroup ztgroup;
    private final Course course;
    private final int pagePosition;
    private final FocusListener focusListener;
    private final FirstRowListener firstRowListener;
    /**
     * Starts true; setVisible changes it, and every rebind reads it.
     */
    private boolean visible = true;

    public CourseAdapter(Activity activity, String gradeId, Ztgroup ztgroup, Course course, int pagePosition,
                         int kindCount, FocusListener focusListener, FirstRowListener firstRowListener) {
        this.activity = activity;
        this.gradeId = gradeId;
        this.ztgroup = ztgroup;
        this.course = course;
        this.pagePosition = pagePosition;
        this.focusListener = focusListener;
        this.firstRowListener = firstRowListener;
    }

    /** Shows or hides the courses' titles. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return course.getResultRes().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null title marks a header item, whatever its coursekind holds.
        return course.getResultRes().get(position).getTitle() == null ? TYPE_KIND : TYPE_COURSE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and tiles use separate layouts, and the header layout's root must be a TextView,
        // because binding casts it to one.
        int layout = viewType == TYPE_KIND ? R.layout.item_course_kind : R.layout.item_two_fragment;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CourseResultRes item = course.getResultRes().get(position);
        View view = holder.itemView;
        // A header shows its kind name, or an empty text when the item has no coursekind, and gets
        // no listeners.
        if (getItemViewType(position) == TYPE_KIND) {
            ((TextView) view).setText(item.getCoursekind() == null ? "" : item.getCoursekind().getKindname());
            return;
        }
        ImageView image = (ImageView) view.findViewById(R.id.item_ll_layout_iv_course_datails_img);
        // The HD picture comes first, and the SD one is used when HD is null or empty; with both
        // empty, no load starts.
        String picture = TextUtils.isEmpty(item.getPictureHd()) ? item.getPictureSd() : item.getPictureHd();
        if (!TextUtils.isEmpty(picture)) {
            Glide.with(activity).load(picture).into(image);
        }
        TextView title = (TextView) view.findViewById(R.id.item_ll_layout_tv_course_datails_title);
        title.setText(item.getTitle());
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The free badge shows only when isFree is exactly 0; a null isFree hides it.
        view.findViewById(R.id.item_course_datails_isfree).setVisibility(
                item.getIsFree() != null && item.getIsFree() == 0 ? View.VISIBLE : View.GONE);
        final View focusView = view.findViewById(R.id.view_item_course_datails_focus);
        // Views are recycled, so each bind sets the frame from the view's current focus rather
        // than keeping one from an earlier item.
        focusView.setBackgroundResource(view.hasFocus() ? R.drawable.app_focus_straight_white : 0);
        final int itemPosition = position;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusView.setBackgroundResource(hasFocus ? R.drawable.app_focus_straight_white : 0);
                if (hasFocus) {
                    focusListener.onItemFocused(itemPosition);
                    // Each focus gain reports the list position, and only first-row tiles also
                    // report the page position.
                    if (inFirstRow(itemPosition)) {
                        firstRowListener.onFirstRowFocused(pagePosition);
                    }
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AuthPageActivity.class);
                intent.putExtra("videoid", item.getSourceid());
                intent.putExtra("gradeid", gradeId);
                intent.putExtra("ztid", ztgroup.getZhztinfoid());
                // Same test as the badge: IS_FREE is true only when isFree is 0.
                intent.putExtra("IS_FREE", item.getIsFree() != null && item.getIsFree() == 0);
                intent.putExtra("orderFrom", "topicsPage");
                intent.putExtra("course", course);
                activity.startActivity(intent);
            }
        });
    }

    /** The first row: the tiles before the second header, at most COLUMNS, after a leading header. */
    private boolean inFirstRow(int position) {
        // For [header, c1, c2, c3, c4, header, c5], start is 1. Positions 1 to 3 are the first
        // row; position 4 fails position < 4; position 6 meets the header at 5 and returns false.
        // With no leading header, start is 0 and positions 0 to 2 count.
        int start = getItemViewType(0) == TYPE_KIND ? 1 : 0;
        for (int i = start; i <= position; i++) {
            if (getItemViewType(i) == TYPE_KIND) {
                return false;
            }
        }
        return position < start + COLUMNS;
    }
}
