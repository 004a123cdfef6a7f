/*
 * A TextView for mouse and remote-key navigation that switches its background and text color
 * between a normal, a hover and a selected look. Focus and hover are tied together: gaining focus
 * sets the hovered state, and hovering requests focus when focusOnHover is on. Both inputs
 * therefore end in onHoverChanged, which picks the drawable and the color. The three backgrounds
 * are rounded GradientDrawables built once in init unless a setter replaces them. The selected
 * flag only decides which background shows while the view is not hovered.
 */
package com.lenovo.stv.payment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lenovo.stv.payment.R;

/**
 * 自定义View 处理鼠标悬停与焦点事件
 */
public class HoverTextView extends TextView {
    /**
     * Holds a color resource ID, not a color value; -1 means unset, and the getter then falls back
     * to the white color resource. Each use resolves the ID through getResources().getColor.
     */
    int hoverTextColor = -1;
    int normalTextColor = -1;
    Drawable normalBgDrawable = null;
    Drawable hoverBgDrawable = null;
    Drawable selectBgDrawable = null;
    /**
     * Corner radius in pixels, read only when a shape is created; init creates all three shapes,
     * so a later setRadius does not reshape the backgrounds already built.
     */
    private float cornerRadius = 8;
    private boolean stroke = false;
    private boolean focusOnHover = true;
    private static final String TAG = "HoverTextView";
    /**
     * Public mirror of the state set by setSelected; onHoverChanged reads it to choose the
     * background when the hover ends.
     */
    public boolean selected = false; //选中状态
    private OnSelectedClickListener listener;


    public HoverTextView(Context context) {
        super(context);
        init();
    }


    public HoverTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoverTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Focusable in touch mode lets requestFocusFromTouch take focus on hover, and
     * setWillNotDraw(false) keeps onDraw running. The getters run while the fields are still null
     * or -1, so each returns its built default, which is stored so later getter calls reuse the
     * same object.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        hoverTextColor = getHoverTextColor();
        normalTextColor = getNormalTextColor();
        normalBgDrawable = getNormalBgShape();
        hoverBgDrawable = getHoverBgShape();
        selectBgDrawable = getSelectBgDrawable();
        setBackgroundDrawable(normalBgDrawable);
        setTextColor(getContext().getResources().getColor(getNormalTextColor()));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the left drawable and the text as one block. Example: width 300, text 100,
        // drawable 40 and padding 10 give bodyWidth 150; a right padding of 150 lays the content
        // out in the left 150 pixels, and shifting the canvas by 75 moves it to the middle.
        Drawable[] drawables = getCompoundDrawables();  //获取设置的drawableleft
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();//获取图片的宽度
                float bodyWidth = textWidth + drawableWidth + drawablePadding;  //实际内容的宽度
                this.setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);  //设置控件的padding值
                canvas.translate((getWidth() - bodyWidth) / (float) 2, 0);//用画布的移动，以控件的中心点为中心
            }
        }
        super.onDraw(canvas);
    }

    public void setOnItemSelectedClickListener(OnSelectedClickListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // ENTER has no break, so it falls into MOVE and both mark the view hovered;
        // View.setHovered calls onHoverChanged only when the state actually changes. Returning
        // false leaves the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                /**
                 * 鼠标进入 hover 之前会触发    ACTION_HOVER_ENTER
                 */
            case MotionEvent.ACTION_HOVER_MOVE:
                /**
                 * 鼠标hover后 对应的鼠标移动位置    ACTION_HOVER_MOVE
                 */
                //不能移动焦点 只是使用了焦点的颜色
                setHovered(true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                /**
                 * 鼠标离开View时回调   ACTION_HOVER_EXIT
                 */
                setHovered(false);
                break;
        }
        return false;
    }


    /**
     * 鼠标事件改变
     *
     * @param hovered
     */
    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        // Hover wins over selection: a selected view still shows the hover gradient and hover
        // color.
        if (hovered) {
            this.setBackgroundDrawable(hoverBgDrawable);
            super.setTextColor(getContext().getResources().getColor(getHoverTextColor()));
        } else {
            if (selected) {
                this.setBackgroundDrawable(selectBgDrawable);
            } else {
                this.setBackgroundDrawable(normalBgDrawable);
            }
            super.setTextColor(getContext().getResources().getColor(getNormalTextColor()));
        }

        // Taking focus calls onFocusChanged, which sets hovered to true again; the state is
        // already true, so no second onHoverChanged follows and there is no loop.
        if (focusOnHover && hovered) {
            this.requestFocusFromTouch();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gives remote-key focus the same look as mouse hover; losing focus ends the hover look
        // even if the pointer is still over the view.
        setHovered(focused);
    }


    @Override
    public void setSelected(boolean selected) {
        // Replaces the background at once, even while hovered, and calls the listener on every
        // call, including when the value did not change.
        super.setSelected(selected);
        this.selected = selected;
        if (selected) {
            this.setBackgroundDrawable(getSelectBgDrawable());
        } else {
            this.setBackgroundDrawable(getNormalBgShape());
        }
        if (listener != null) {
            listener.onSelectedChanged(selected);
        }
    }

    public interface OnSelectedClickListener {
        void onSelectedChanged(boolean selected);
    }

    public void setFocusOnHover(boolean focusOnHover) {
        this.focusOnHover = focusOnHover;
    }

    @Deprecated
    public void disableStroke(boolean i) {
        stroke = false;

    }

    public
    @Deprecated
    boolean getIsStroke() {
        return stroke;
    }

    //此View焦点的GradientDrawable
    protected Drawable getHoverBgShape() {
        // Builds a new left-to-right four-color gradient whenever the field is null without
        // storing it, so it is init's assignment that makes later calls return the same drawable.
        if (hoverBgDrawable == null) {
            int[] colorGroup = new int[]{
                    getContext().getResources().getColor(R.color.color_gradient_start),
                    getContext().getResources().getColor(R.color.color_gradient_cener_top),
                    getContext().getResources().getColor(R.color.color_gradient_cener_bottom),
                    getContext().getResources().getColor(R.color.color_gradient_end),
            };
            GradientDrawable alertDailog = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorGroup);
            alertDailog.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            return alertDailog;
        } else {
            return hoverBgDrawable;
        }
    }

    Drawable getNormalBgShape() {
        if (normalBgDrawable == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(getContext().getResources().getColor(R.color.color_white_twenty));
            shape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            normalBgDrawable = shape;
            return normalBgDrawable;
        } else {
            return normalBgDrawable;
        }
    }

    Drawable getSelectBgDrawable() {
        if (selectBgDrawable == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(2, getContext().getResources().getColor(R.color.color_blue));
            shape.setColor(getContext().getResources().getColor(R.color.color_white_twenty));
            shape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            selectBgDrawable = shape;
            return selectBgDrawable;
        } else {
            return selectBgDrawable;
        }
    }

    protected int getHoverTextColor() {
        if (hoverTextColor == -1) {
            return R.color.color_white;
        }

        return hoverTextColor;
    }

    int getNormalTextColor() {
        if (normalTextColor == -1) {
            return R.color.color_white;
        }
        return normalTextColor;
    }


    public void setRadius(int radius) {
        cornerRadius = radius;
    }

    /**
     * Applies the color as the current text color immediately, whatever the hover state; the next
     * hover change reapplies the color that matches the state.
     */
    public void setHoverlTextColor(int colorResourceId) {
        hoverTextColor = colorResourceId;
        super.setTextColor(getContext().getResources().getColor(hoverTextColor));
        invalidate();
    }

    public void setNormalTextColor(int colorResourceId) {
        normalTextColor = colorResourceId;
        super.setTextColor(getContext().getResources().getColor(normalTextColor));
        invalidate();
    }

    public void setHoverlBgDrawable(Drawable drawable) {
        hoverBgDrawable = drawable;
        super.setBackgroundDrawable(hoverBgDrawable);
    }

    public void setNormalBgDrawable(Drawable drawable) {
        normalBgDrawable = drawable;
        super.setBackgroundDrawable(normalBgDrawable);
    }

    /**
     * Unlike the other background setters, this does not change the shown background; it appears
     * on the next setSelected(true) or on a hover exit while selected.
     */
    public void setSelectBgDrawable(Drawable drawable) {
        selectBgDrawable = drawable;
    }


}
