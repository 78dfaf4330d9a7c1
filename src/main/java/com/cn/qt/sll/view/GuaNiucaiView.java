/*
 * Keeps an off-screen cover bitmap the size of the view, draws it over whatever lies beneath, then
 * draws a row of MAX_COUNT dots. Touches draw a wide CLEAR stroke into the cover, which turns
 * those pixels transparent, and the next onDraw shows the holes. onSizeChanged must run before
 * touches have any effect, because it creates coverBitmap and coverCanvas. refresh repaints the
 * cover solid, and setCount changes how many dots are lit.
 */
package com.cn.qt.sll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡：在透明区域上盖一层灰色涂层，手指划过处擦除涂层，露出下面的中奖文字。
 * 底部一排小圆点表示今天已刮的次数（点亮 = 已用）。
 */
public class GuaNiucaiView extends View {

	/** 每天最多刮的次数 */
	private static final int MAX_COUNT = 10;
	/** 涂层颜色 */
	private static final int COVER_COLOR = Color.parseColor("#C0C0C0");

	/** 涂层 */
	private Bitmap coverBitmap;
	/**
	 * Draws into coverBitmap. It stays null until the first size change with a non-zero width and
	 * height.
	 */
	private Canvas coverCanvas;
	/** 擦除涂层用的画笔 */
	private Paint erasePaint;
	/**
	 * Holds only the current stroke and is reset on each down, up and cancel.
	 */
	private Path path = new Path();
	private float lastX;
	private float lastY;

	/** 已刮次数 */
	private int count;
	private Paint litPaint;
	private Paint darkPaint;

	private float density;

	public GuaNiucaiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;

		erasePaint = new Paint();
		erasePaint.setAntiAlias(true);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		// 30 dp, e.g. 90 px on a density-3 screen.
		erasePaint.setStrokeWidth(30 * density);

		litPaint = new Paint();
		litPaint.setAntiAlias(true);
		litPaint.setColor(Color.parseColor("#FF9900"));

		darkPaint = new Paint();
		darkPaint.setAntiAlias(true);
		darkPaint.setColor(Color.parseColor("#80FFFFFF"));
	}

	/**
	 * 重新盖上涂层（再刮一次）。
	 */
	public void refresh(Context context) {
		// Only the pixels are reset and the bitmap is kept. Before the first size change there is
		// nothing to reset.
		path.reset();
		if (coverBitmap != null) {
			coverBitmap.eraseColor(COVER_COLOR);
		}
		invalidate();
	}

	/**
	 * 设置已刮次数并点亮对应的盘子。
	 */
	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		// A new cover on every size change, so a resize brings back the full cover and drops
		// earlier scratches.
		coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		coverBitmap.eraseColor(COVER_COLOR);
		coverCanvas = new Canvas(coverBitmap);
		path.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (coverBitmap != null) {
			canvas.drawBitmap(coverBitmap, 0, 0, null);
		}
		drawMarks(canvas);
	}

	/** 底部一排小圆点 */
	private void drawMarks(Canvas canvas) {
		float radius = 3 * density;
		float gap = 4 * density;
		// Example at density 2: radius 6, gap 8, total = 10*12 + 9*8 = 192 px. On a 400 px wide
		// view the first centre is at (400-192)/2+6 = 110, and each next dot is 20 px further.
		float total = MAX_COUNT * radius * 2 + (MAX_COUNT - 1) * gap;
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() - radius - 4 * density;
		for (int i = 0; i < MAX_COUNT; i++) {
			// Dots with an index below count are lit. A count of 0 lights none, and any count of
			// 10 or more lights all.
			canvas.drawCircle(x, y, radius, i < count ? litPaint : darkPaint);
			x += radius * 2 + gap;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until a size is known there is no cover to erase, so the default handling applies.
		if (coverCanvas == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the gesture, so vertical moves keep
				// scratching.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			path.reset();
			path.moveTo(x, y);
			// 点一下也擦掉一点
			path.lineTo(x + 0.1f, y);
			lastX = x;
			lastY = y;
			coverCanvas.drawPath(path, erasePaint);
			break;
		case MotionEvent.ACTION_MOVE:
			// The previous point is the control point and the midpoint is the end point, which
			// smooths the line. The whole path is redrawn on each move, and redrawing over cleared
			// pixels leaves them cleared.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			coverCanvas.drawPath(path, erasePaint);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			path.reset();
			break;
		default:
			break;
		}
		invalidate();
		// Returning true for every action keeps the following move and up events coming to this
		// view.
		return true;
	}
}
