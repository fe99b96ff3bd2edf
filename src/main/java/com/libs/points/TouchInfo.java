package com.libs.points;

/** Where a touch fell, in the collage view's coordinates. */
public class TouchInfo {
	/**
	 * Fixed at construction.
	 */
	private final float x, y;

	public TouchInfo(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
