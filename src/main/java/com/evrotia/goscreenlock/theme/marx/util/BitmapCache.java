/*
 * Keeps one scaled bitmap per drawable resource id in a single shared instance, reached through
 * getInstance. loadBitmap decodes and scales the image when no entry exists for the id or the
 * cached one has been recycled. The static recycle helpers release bitmaps, so a bitmap recycled
 * through them is decoded again on its next load.
 */
package com.evrotia.goscreenlock.theme.marx.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * 按资源 id 缓存缩放后的图片
 */
public final class BitmapCache {

	private static final BitmapCache INSTANCE = new BitmapCache();

	/**
	 * Entries are never removed; a recycled bitmap stays under its id until loadBitmap replaces
	 * it.
	 */
	private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

	public static BitmapCache getInstance() {
		return INSTANCE;
	}

	/**
	 * 按图片自身像素（drawable-nodpi）解码并缩放，未回收时返回同一张图片
	 */
	public Bitmap loadBitmap(Resources res, int id, float scale) {
		Bitmap bitmap = bitmaps.get(id);
		if (bitmap == null || bitmap.isRecycled()) {
			Bitmap decoded = BitmapFactory.decodeResource(res, id);
			// Width and height are rounded separately: a 100 x 50 image at scale 0.5 becomes 50 x
			// 25. The scale is only used here, so a later call with another scale gets the bitmap
			// scaled the first time.
			bitmap = Bitmap.createScaledBitmap(decoded,
					Math.round(decoded.getWidth() * scale),
					Math.round(decoded.getHeight() * scale), true);
			bitmaps.put(id, bitmap);
		}
		return bitmap;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null)
			bitmap.recycle();
	}

	public static void recycle(Bitmap[] bitmaps) {
		if (bitmaps != null)
			for (Bitmap bitmap : bitmaps)
				recycle(bitmap);
	}

	private BitmapCache() {
	}
}
