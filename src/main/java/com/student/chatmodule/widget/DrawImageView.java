/*
 * A drawing board over an image view. Strokes are drawn into an off-screen ARGB bitmap created in
 * onSizeChanged, and onDraw paints that bitmap over the view's content, then the stroke in
 * progress. Touch events build one smoothed Path per stroke. Each finished stroke is saved as a
 * DrawPath with its own paint, so undoByStep can rebuild the bitmap from the remaining strokes and
 * redo can replay removed ones. A second finger marks the current stroke to be ignored. The export
 * methods merge the background with the stroke bitmap. They either return bytes from MyBitmapUtil
 * or write a PNG named by timestamp under external storage.
 */
package com.student.chatmodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.student.chatmodule.R;
import com.student.chatmodule.utils.MyBitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义画板
 */
public class DrawImageView extends AppCompatImageView {

	private static final 	String TAG = "DrawImage";
	/**
	 * Minimum movement in pixels on either axis before touch_move extends the path. Smaller jitter
	 * is dropped.
	 */
	private static final float TOUCH_TOLERANCE = 2;
	/**
	 * Set when a second pointer goes down and cleared on the next ACTION_DOWN. While it is set,
	 * MOVE and UP are ignored, so that stroke is never saved.
	 */
	private  boolean milPainter=false;
	/**
	 * mBitmap and mCanvas exist only after the first onSizeChanged. Drawing, undo and onDraw all
	 * rely on them.
	 */
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;// 画布的画笔
	private float mX, mY;// 临时点坐标
	private int w, h;// 控件宽高
	private Paint mEraserPaint;
	/**
	 * Drawing is off until setDrawFlag(true). onTouchEvent still consumes touches either way.
	 */
	private boolean drawFlag;
	/**
	 * Holds a color resource id, not a color value. setEraser(false) restores the pen color from
	 * it.
	 */
	private int colorCode = R.color.p_dgrey_zw;
	private Paint paint;

	private Context context;

	private int Pen = 1;
	private int Eraser = 2;

	private int mModel = Pen;

	private DrawPath drawPath;
	/**
	 * savePath holds finished strokes in draw order and serves as the undo stack. deletePath holds
	 * undone strokes for redo, most recent last.
	 */
	private List<DrawPath> savePath;
	private List<DrawPath> deletePath;

	public DrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public DrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}




	public DrawImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		brush(); // 初始画笔
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPath = new Path();
		savePath = new ArrayList<DrawPath>();
		deletePath = new ArrayList<DrawPath>();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change replaces the stroke bitmap with an empty one. The saved strokes stay in
		// savePath but are not redrawn here.
		this.w = w;
		this.h = h;
		// 创建画布
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		Log.e(TAG,"bitmap create");
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Log.e(TAG,"bitmap change");
		super.setImageBitmap(bm);
	}

	public void drawText(String text) {
		// Draws at the fixed point (300, 300) with the pen paint into the stroke bitmap, without
		// requesting a redraw.
		mCanvas.drawText(text, 300, 300, paint);
	}

	/**
	 * 设置背景
	 */
	private void setBg() {
		//获得当前界面的缓存图片
		setDrawingCacheEnabled(true);
		Bitmap inputBitmap = null;
		// Takes the background drawable when there is one, otherwise the drawing cache. It is then
		// stretched to fill the w by h stroke bitmap.
		Drawable d = getBackground();
		if(d != null){
			inputBitmap = drawableToBitmap(d);
		}else {
			inputBitmap = getDrawingCache();
		}
		if(inputBitmap != null){
			Log.e(TAG,"bitmap isn't null");
		}else {
			Log.e(TAG,"bitmap is null");
		}
		if (null != mCanvas && null != inputBitmap) {
			Log.e(TAG,"mCanvas isn't null");
			final Rect inRect = new Rect(0, 0, inputBitmap.getWidth(),
					inputBitmap.getHeight());
			final Rect outRect = new Rect(0, 0, w, h);
			mCanvas.drawBitmap(inputBitmap, inRect, outRect, mBitmapPaint);
		}
		setDrawingCacheEnabled(false);
	}

	/**
	 * Uses the drawable's intrinsic size. Drawables without one, such as a ColorDrawable, report
	 * -1, and take the view's size instead.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) //Drawable转换成Bitmap
	{
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		// Opaque drawables get RGB_565; any others get ARGB_8888 so their alpha is kept.
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,   // 取 drawable 的长宽
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);  // 取 drawable 的颜色格式
		Canvas canvas = new Canvas(bitmap);             // 建立对应 bitmap 的画布
		drawable.setBounds(0, 0, width, height);       // 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The background at its own size with the strokes drawn over it.
	 */
	private Bitmap drawableWithStrokes(Drawable drawable) {
		Bitmap bitmap = drawableToBitmap(drawable);
		if (mBitmap != null) {
			// With a null source rect, the whole stroke bitmap is scaled to the background's size.
			new Canvas(bitmap).drawBitmap(mBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), mBitmapPaint);
		}
		return bitmap;
	}

	public void setDrawFlag(boolean drawFlag) {
		this.drawFlag = drawFlag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// getActionMasked is needed so that ACTION_POINTER_DOWN from a second finger is seen.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				milPainter=false;
				if (drawFlag) {
					// A fresh Path per stroke, because the saved DrawPath keeps a reference to it.
					mPath = new Path();
					drawPath = new DrawPath();
					drawPath.path = mPath;
					// Each entry keeps its own copy of the pen or eraser paint, so undo and redo
					// draw it as it was drawn.
					drawPath.paint = new Paint(mModel == Eraser ? mEraserPaint : paint);
					drawPath.color = drawPath.paint.getColor();
					drawPath.size = drawPath.paint.getStrokeWidth();
					touch_start(x, y);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawFlag) {
					if(!milPainter) {
						touch_move(x, y);
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (drawFlag) {
					if (!milPainter) {
						touch_up();
						invalidate();
					}
				}
				break;
			// A second finger does not end the stroke. It only stops further MOVE and UP handling
			// for it.
			case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
				milPainter = true;
				break;
		}
		// Always consumes the event, so the view receives the whole gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		if (mPath != null) {
			// After touch_up, mPath is null, so between strokes only the committed bitmap is
			// shown.
			canvas.drawPath(mPath, paint);
		}
	}

	// 触摸开始时执行
	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		// In eraser mode the path is applied to the bitmap at once so erasing shows during the
		// move. Pen strokes reach the bitmap only on lift.
		if (mModel == Eraser) {
			mCanvas.drawPath(mPath, mEraserPaint);
		}
	}

	// 移动时执行
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The previous point is the control point and the midpoint is the end point; for
			// example, from (0,0) to (10,4) the curve ends at (5,2), which smooths the line.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);//设置贝塞尔曲线
			mX = x;
			mY = y;
			if (mModel == Eraser) {
				mCanvas.drawPath(mPath, mEraserPaint);
			}
		}
	}

	// 松开时执行
	private void touch_up() {
		// Ends the path at the last accepted point. It then commits the path to the bitmap, saves
		// the DrawPath and clears mPath so onDraw stops drawing it live.
		mPath.lineTo(mX, mY);
		if (mModel == Pen) {
			mCanvas.drawPath(mPath, paint);

			savePath.add(drawPath);
			mPath = null;
		} else if (mModel == Eraser) {
			// Eraser strokes are saved too, so undo replays what was erased.
			mCanvas.drawPath(mPath, mEraserPaint);

			savePath.add(drawPath);
			mPath = null;
		} else {
			mCanvas.drawPath(mPath, paint);

			savePath.add(drawPath);
			mPath = null;
		}
	}

	public void setEraser(boolean b) {
		// Switching to eraser also makes the pen paint transparent. Switching back reloads the
		// color from the colorCode resource.
		if (b) {
			mModel = Eraser;
			Log.v("allMark", "设置透明");
			paint.setColor(Color.TRANSPARENT);
		} else {
			mModel = Pen;
			setPaintColor(colorCode);
		}
	}

	// 撤销
	public void undoByStep() {
		inv();
		// Moves the last stroke to deletePath and redraws every remaining stroke, in order and
		// with its own paint, onto a new empty bitmap. With nothing saved it only shows a Toast.
		if (savePath != null && savePath.size() > 0) {
			// 得到最后一步路径，并删除，加到deletePath中
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mBitmap);
			DrawPath drawPath = savePath.get(savePath.size() - 1);
			deletePath.add(drawPath);
			savePath.remove(savePath.size() - 1);
			Iterator<DrawPath> iterator = savePath.iterator();
			while (iterator.hasNext()) {
				DrawPath next = iterator.next();
				Paint paint = next.paint;
				// Each entry's own color and width are restored on its own paint.
				paint.setColor(next.color);
				paint.setStrokeWidth(next.size);
				// 绘图
				mCanvas.drawPath(next.path, paint);
			}
			invalidate();// 刷新绘制
		} else {
			Toast.makeText(context, "已全部撤销完毕！", Toast.LENGTH_SHORT).show();
		}
	}

	// 撤销
	public int undo() {
		inv();
		// Returns 0 after replacing the bitmap with an empty one and clearing both lists, or 1
		// when nothing was saved.
		if (savePath != null && savePath.size() > 0) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mBitmap);// 重新设置画布，相当于清空画布
			savePath.clear();
			deletePath.clear();
			invalidate();// 刷新绘制
			return 0;
		}
		return 1;
	}

	// 恢复
	public void redo() {
		if (deletePath.size() > 0) {
			// 得到最后一步路径，并删除，加到savePath中
			DrawPath drawPath = deletePath.get(deletePath.size() - 1);
			savePath.add(drawPath);
			// Drawn with the stroke's own paint, in its saved color and size.
			mCanvas.drawPath(drawPath.path, drawPath.paint);
			deletePath.remove(deletePath.size() - 1);
			invalidate();
		}
	}

	public void brush() {
		// 初始画笔
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(6);

		// 橡皮擦画笔
		mEraserPaint = new Paint();
		mEraserPaint.setAlpha(0);
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mEraserPaint.setAntiAlias(true);
		mEraserPaint.setDither(true);
		mEraserPaint.setStyle(Paint.Style.STROKE);
		mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		mEraserPaint.setStrokeWidth(30);
	}

	public void setPaintStrokeWidth(int size) {
		if (paint != null) {
			// Clamps the width to 1..10; for example, 0 gives 1, 15 gives 10 and 7 stays 7.
			if (size <= 1) {
				paint.setStrokeWidth(1);
			} else if (size >= 10) {
				paint.setStrokeWidth(10);
			} else {
				paint.setStrokeWidth(size);

			}

		}
	}

	public void setPaintColor(int color) {
		Log.v("allMark", "设置画笔颜色="+color);
		if (paint != null) {
			// color must be a resource id. It is resolved through getResources().getColor, and the
			// id is kept in colorCode.
			paint.setColor(getResources().getColor(color));

			this.colorCode = color;
		}
	}

	public void erase() {
		// 清除
		paint.reset();
		paint.setColor(Color.TRANSPARENT);
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(30);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAlpha(0);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));



	}

	// 清空画板
	public void clear() {
		// Empties both stroke lists and makes the bitmap fully transparent. inv() then draws the
		// background back into it.
		savePath.clear();
		deletePath.clear();
		if (mBitmap != null) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		inv();
		
	}

	// 刷新图形
	private void inv() {
		// Draws the background into the stroke bitmap, then requests a redraw.
		setBg();
		invalidate();
	}

	/**
	 * 获取图片的字节数组
	 */
	public byte[] getBitmapBytes() {
		setDrawingCacheEnabled(true);
		Drawable d = getBackground();
		Bitmap bitmap = null;
		if(d != null){
			// With a background, the result is the background at its own size with the strokes
			// scaled over it. Without one it is the drawing cache, and null if neither yields a
			// bitmap.
			bitmap = drawableWithStrokes(d);
		}else {
			bitmap = getDrawingCache();
		}

		byte[] bytes = null;
		// 如果获取图片成功，则转换为字节数组
		if (null != bitmap) {
			Log.e(TAG,"get bitmap");
			bytes = MyBitmapUtil.Bitmap2Bytes(bitmap);
		}else {
			Log.e(TAG,"not bitmap");
		}
		setDrawingCacheEnabled(false);
		return bytes;
	}

	/**
	 * 保存图片，并返回保存路径
	 */
	public String saveBitmap() {
		long date = System.currentTimeMillis();
		// 将时间转换为时间戳
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date(date));
		String pngName = time + "paint.png";
		String path = getRootFile() + "/Painter/";
		File filedir = new File(path);
		File file = new File(path, pngName);
		// Creates the Painter folder when missing. mkdir creates only the last level, so the
		// storage root must exist.
		if (!filedir.exists()) {
			filedir.mkdir();
		} else {
			if (file.exists()) {
				file.delete();
			}
		}

		//获得当前界面的缓存图片
		setDrawingCacheEnabled(true);
		Bitmap bitmap = null;
		Drawable d = getBackground();
		if(d != null){
			bitmap = drawableWithStrokes(d);
		}else {
			bitmap = getDrawingCache();
		}

		// 如果获取图片成功，则保存图片
		String saved = null;
		if (null != bitmap) {
			Log.e(TAG,"get bitmap");
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				// The path is set only after compress and flush succeed, so any failure returns
				// null.
				saved = path + pngName;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			Log.e(TAG,"not bitmap");
		}
		setDrawingCacheEnabled(false);
		return saved; // 返回保存路径，未保存时为 null
	}

	/**
	 * Same as saveBitmap() but writes the given bitmap instead of building one from the view.
	 */
	public String saveBitmap(Bitmap bitmap) {
		long date = System.currentTimeMillis();
		// 将时间转换为时间戳
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date(date));
		String pngName = time + "paint.png";
		String path = getRootFile() + "/Painter/";
		File filedir = new File(path);
		File file = new File(path, pngName);
		if (!filedir.exists()) {
			filedir.mkdir();
		} else {
			if (file.exists()) {
				file.delete();
			}
		}

		// 如果获取图片成功，则保存图片
		String saved = null;
		if (null != bitmap) {
			Log.e(TAG,"get bitmap");
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				saved = path + pngName;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			Log.e(TAG,"not bitmap");
		}
		setDrawingCacheEnabled(false);
		return saved; // 返回保存路径，未保存时为 null
	}

	/**
	 * Returns the external storage root only when it is mounted, and null otherwise.
	 */
	public static File getRootFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}
	/**
	 * A snapshot of one pen or eraser stroke, with its own copy of the paint it was drawn with.
	 */
	class DrawPath {
		/**
		 * color and size copy the paint's values when the stroke starts. undoByStep sets them back
		 * on the paint before redrawing.
		 */
		int color;
		Path path;
		Paint paint;
		float size;
	}


}
