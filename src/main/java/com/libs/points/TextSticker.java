/*
 * Renders the text once, at construction, into a bitmap sized to fit it, and marks the sticker as
 * a decoration. A null font means the default typeface; otherwise font is an asset path.
 */
package com.libs.points;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/** A line of text drawn into a decoration sticker. */
public class TextSticker extends Sticker {
	public TextSticker(String text, String font, int size, int color, String hexColor, Resources resources, Context context) {
		super(render(text, font == null ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), font), size, color), resources);
		setDecoration(true);
	}

	private static Bitmap render(String text, Typeface font, int size, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(font);
		paint.setTextSize(size);
		paint.setColor(color);
		Paint.FontMetrics m = paint.getFontMetrics();
		// The width is the measured advance rounded up, plus one pixel. The height is descent
		// minus ascent, and drawing at -ascent puts the baseline low enough for the tallest glyph
		// to start at row 0.
		Bitmap b = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 1, (int) Math.ceil(m.descent - m.ascent), Bitmap.Config.ARGB_8888);
		new Canvas(b).drawText(text, 0, -m.ascent, paint);
		return b;
	}
}
