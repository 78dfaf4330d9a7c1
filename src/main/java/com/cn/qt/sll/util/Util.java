/*
 * Produces rounded-corner copies of bitmaps.
 */
package com.cn.qt.sll.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class Util {

	/**
	 * 圆角图片，pixels 为圆角半径（px）。图片下载失败（bm 为 null）时返回 null。
	 */
	public static Bitmap getRoundedCornerBitmap(int pixels, Bitmap bm) {
		if (bm == null) {
			return null;
		}
		// Drawing goes into a new bitmap of the same size, so bm itself is left unchanged.
		Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// The rounded rectangle drawn above acts as a mask. SRC_IN keeps bitmap pixels only where
		// the mask is opaque, so the corners outside the radius stay transparent in the ARGB_8888
		// output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, rect, rect, paint);
		return output;
	}
}
