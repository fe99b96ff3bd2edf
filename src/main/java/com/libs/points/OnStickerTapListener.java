package com.libs.points;

/**
 * position is the item's index in the collage's item list at the moment of the tap.
 */
public interface OnStickerTapListener {
	/** An item of the collage was double tapped. */
	void onStickerTapped(Object sticker, TouchInfo touchInfo, int position);
}
