/*
 * Holds one collage item: a bitmap, a matrix that maps bitmap pixels to view coordinates, and an
 * optional layer whose path clips drawing and whose region limits hit tests. contains and onHandle
 * test touches through the matrix, scaleRotate changes the matrix about the mapped centre, and
 * draw paints with that same matrix, so hit tests follow whatever is drawn. The handle is a circle
 * on the bitmap's bottom-right corner after mapping.
 */
package com.libs.points;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/** A photo, decoration or text on the collage: a bitmap placed by a matrix, a photo clipped to its slot. */
public class Sticker {
	Bitmap bitmap;
	final Matrix matrix = new Matrix();
	final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The handle's radius and hit radius: 12 dp converted to pixels.
	 */
	private final float handle;
	private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private StickerLayer layer;
	private RectF area;
	private String imagePath;
	private boolean decoration, showAdjustHandler = true, showBorder;

	public Sticker(Bitmap bitmap, Resources resources) {
		this.bitmap = bitmap;
		handle = 12 * resources.getDisplayMetrics().density;
		line.setColor(0xffff8f00);
	}

	public void setArea(RectF area) {
		this.area = area;
	}

	public void setDecoration(boolean decoration) {
		this.decoration = decoration;
	}

	public boolean isDecoration() {
		return decoration;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setShowAdjustHandler(boolean show) {
		showAdjustHandler = show;
	}

	public void setShowBorder(boolean show) {
		showBorder = show;
	}

	public StickerLayer getLayer() {
		return layer;
	}

	public void setLayer(StickerLayer layer) {
		this.layer = layer;
	}

	private float[] map(float x, float y) {
		float[] p = { x, y };
		matrix.mapPoints(p);
		return p;
	}

	boolean contains(float x, float y) {
		// The slot region is checked first, so a touch on a part of the photo that is clipped away
		// does not hit it.
		if (layer != null && !layer.region.contains((int) x, (int) y)) {
			return false;
		}
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		// The test is done in bitmap space through the inverse matrix, so it stays correct after
		// scaling and rotation.
		return p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight();
	}

	boolean onHandle(float x, float y) {
		float[] c = map(bitmap.getWidth(), bitmap.getHeight());
		return showAdjustHandler && Math.hypot(x - c[0], y - c[1]) < handle;
	}

	/** Scales and rotates about the centre as the handle moves from (x0, y0) to (x1, y1). */
	void scaleRotate(float x0, float y0, float x1, float y1) {
		float[] c = map(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		// With the centre at (100,100) and the handle moving from (150,100) to (100,200), k =
		// 100/50 = 2 and turn = atan2(100,0) - atan2(0,50) = 90 degrees.
		float k = (float) (Math.hypot(x1 - c[0], y1 - c[1]) / Math.hypot(x0 - c[0], y0 - c[1]));
		double turn = Math.atan2(y1 - c[1], x1 - c[0]) - Math.atan2(y0 - c[1], x0 - c[0]);
		// Both steps pivot on the same mapped centre, so the centre stays fixed on screen.
		matrix.postScale(k, k, c[0], c[1]);
		matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
	}

	void draw(Canvas canvas) {
		// save and restore keep the clip and the concat from affecting the items drawn after this
		// one.
		canvas.save();
		if (layer != null) {
			canvas.clipPath(layer.path);
		}
		canvas.drawBitmap(bitmap, matrix, paint);
		if (showBorder) {
			canvas.concat(matrix);
			line.setStyle(Paint.Style.STROKE);
			canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), line);
		}
		canvas.restore();
		// The handle is drawn after restore, so the slot clip never hides it.
		if (showAdjustHandler) {
			float[] c = map(bitmap.getWidth(), bitmap.getHeight());
			line.setStyle(Paint.Style.FILL);
			canvas.drawCircle(c[0], c[1], handle, line);
		}
	}
}
