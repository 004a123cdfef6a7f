/*
 * Exercises DrawImageView's drawing, saving, clearing and undo/redo on real pixels, using
 * Robolectric's native graphics. board builds a measured, laid-out square view with drawing
 * enabled and storage mounted. stroke sends a down, two moves and an up along a straight line.
 * saved decodes the file that saveBitmap wrote, and shown renders the view into a fresh bitmap.
 * The tests draw horizontal lines at y = 50, 100, 150 or 180 and read the pixel at x = 100 on or
 * off them.
 */
package com.student.chatmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.student.chatmodule.widget.DrawImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawImageViewTest {

    private static DrawImageView board(int size) {
        // Each board starts with storage mounted; the last test unmounts it after drawing to make
        // saving fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawImageView view = new DrawImageView(activity);
        // Measured and laid out by hand because the view is never attached to a window; otherwise
        // its width and height would be 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        // Drawing is switched on explicitly rather than relying on the view's default.
        view.setDrawFlag(true);
        return view;
    }

    private static void stroke(DrawImageView view, float x1, float y1, float x2, float y2) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The midpoint move gives the path more than one segment; for example, (20,100) →
        // (100,100) → (180,100).
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static Bitmap saved(String path) throws Exception {
        // try-with-resources closes the file. decodeStream gives null for data it cannot decode,
        // which would fail the later pixel reads.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** What the view shows. */
    private static Bitmap shown(DrawImageView view) {
        // A new ARGB_8888 bitmap is fully transparent, so pixels the view does not paint read 0.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void aDrawnStrokeIsSavedAsAPicture() throws Exception {
        DrawImageView view = board(200);
        stroke(view, 20, 100, 180, 100);

        Bitmap saved = saved(view.saveBitmap());

        assertEquals(200, saved.getWidth());
        // The stroke at y = 100 is opaque black at its middle.
        assertEquals(0xFF000000, saved.getPixel(100, 100));
        // 80 px above the stroke, the saved picture keeps transparency (0) where nothing was
        // drawn.
        assertEquals(0, saved.getPixel(100, 20));
    }

    @Test
    public void overABackgroundTheSavedPictureAndItsBytesKeepTheStrokes() throws Exception {
        DrawImageView view = board(200);
        // An opaque white background with its own size; the saved picture must include it, so the
        // off-stroke pixel reads white instead of 0.
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        view.setBackground(new BitmapDrawable(view.getResources(), white));
        stroke(view, 20, 100, 180, 100);

        Bitmap saved = saved(view.saveBitmap());
        // The bytes from getBitmapBytes must decode to a picture that also holds the stroke.
        byte[] bytes = view.getBitmapBytes();
        Bitmap given = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        assertEquals(0xFF000000, saved.getPixel(100, 100));
        assertEquals(Color.WHITE, saved.getPixel(100, 20));
        assertEquals(0xFF000000, given.getPixel(100, 100));
    }

    @Test
    public void clearingEmptiesTheBoardWithOrWithoutABackground() {
        DrawImageView plain = board(200);
        stroke(plain, 20, 100, 180, 100);
        plain.clear();
        // After clear, a board with no background shows transparent 0 where the stroke was.
        assertEquals(0, shown(plain).getPixel(100, 100));

        // A colour background has no size of its own.
        DrawImageView coloured = board(200);
        coloured.setBackgroundColor(Color.WHITE);
        stroke(coloured, 20, 100, 180, 100);
        coloured.clear();
        // Clearing must remove the stroke and still leave the white colour background visible.
        assertEquals(Color.WHITE, shown(coloured).getPixel(100, 100));

        // Larger than the screen: the view gives no drawing cache.
        DrawImageView large = board(700);
        stroke(large, 20, 100, 180, 100);
        large.clear();
        // Even without a drawing cache, clear must leave the stroke's pixel transparent.
        assertEquals(0, shown(large).getPixel(100, 100));
    }

    @Test
    public void undoAndRedoDrawEachStrokeWithItsOwnPenAndEraser() {
        DrawImageView view = board(200);
        stroke(view, 20, 50, 180, 50);
        stroke(view, 20, 100, 180, 100);
        // The colour changes after both strokes. The undo below drops the y = 100 stroke, so the y
        // = 150 stroke is the first one drawn in this colour.
        view.setPaintColor(R.color.chat_unfinished);
        view.undoByStep();
        stroke(view, 20, 150, 180, 150);
        // The y = 150 stroke shows the colour that was current when it was drawn.
        assertEquals(0xFFD84315, shown(view).getPixel(100, 150));

        view.undoByStep();
        view.setPaintColor(R.color.chat_corrected);
        // Redo restores the y = 150 stroke in its own colour, not in chat_corrected, which is
        // current now.
        view.redo();
        assertEquals(0xFFD84315, shown(view).getPixel(100, 150));

        view.setEraser(true);
        // A vertical eraser stroke at x = 100 crosses the lines at y = 50 and y = 150 (the y = 100
        // line was undone).
        stroke(view, 100, 20, 100, 180);
        view.setEraser(false);
        stroke(view, 20, 180, 180, 180);
        // Undoing the later pen stroke at y = 180 must keep the eraser stroke acting as an eraser,
        // so both crossings stay transparent 0.
        view.undoByStep();
        assertEquals(0, shown(view).getPixel(100, 50));
        assertEquals(0, shown(view).getPixel(100, 150));
    }

    @Test
    public void aPictureThatCannotBeWrittenGivesNoPath() {
        DrawImageView view = board(200);
        stroke(view, 20, 100, 180, 100);
        // Unmounted after drawing, so only the writing of the picture is affected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        assertNull(view.saveBitmap());
        // Both forms of saveBitmap, without and with a bitmap given, return null when storage is
        // unmounted.
        assertNull(view.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }
}
