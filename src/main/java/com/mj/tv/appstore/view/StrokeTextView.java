/*
 * Draws its text twice in each pass: a stroked copy in a fixed dark colour, then the normal fill
 * that TextView draws itself on top.
 */
package com.mj.tv.appstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A title whose letters are outlined: the text is drawn once as a dark stroke, then filled. */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = Color.parseColor("#FF1A3A5C");
    private static final float STROKE_WIDTH = 6f;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout is null until the view has been measured; then the outline is skipped and
        // only the normal text is drawn.
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            // Shifts the canvas by the paddings TextView uses for its own text, so the outline
            // lines up with the filled glyphs.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The paint is shared with super.onDraw, so the fill style and the original colour
            // must be restored before it draws.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
