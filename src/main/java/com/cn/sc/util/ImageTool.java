/*
 * Reads a gallery or camera result into a Bitmap, and scales a bitmap to a given size.
 */
package com.cn.sc.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageTool {

	/**
	 * 读取从相册选中的图片（ACTION_PICK 返回的 Uri）。
	 */
	public static Bitmap getLocalImage(Context context, Intent data) throws FileNotFoundException, IOException {
		InputStream in = context.getContentResolver().openInputStream(data.getData());
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
	}

	/**
	 * 取相机返回的缩略图（extras 中的 "data"）。
	 */
	public static Bitmap getImage(Intent data) {
		return (Bitmap) data.getExtras().get("data");
	}

	/**
	 * 把图片缩放到 w × h。
	 */
	public static Bitmap zoomBitmap(Bitmap bm, int w, int h) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// The x and y factors are independent, so the aspect ratio is not kept: 200×100 scaled to
		// 50×50 uses 0.25 and 0.5.
		matrix.postScale((float) w / width, (float) h / height);
		// The filter flag smooths the scaled pixels.
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
