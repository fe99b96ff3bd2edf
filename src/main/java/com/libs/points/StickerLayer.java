package com.libs.points;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/** The frame slot that a photo is clipped to, in the collage view's coordinates. */
public class StickerLayer {
	final Path path;
	final Region region = new Region();

	StickerLayer(Path path) {
		this.path = path;
		RectF b = new RectF();
		path.computeBounds(b, true);
		// The region is clipped to the path's bounds rounded to whole pixels. Hit tests use
		// integer points.
		region.setPath(path, new Region((int) b.left, (int) b.top, (int) b.right, (int) b.bottom));
	}
}
