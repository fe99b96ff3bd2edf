/*
 * Lists the frames and, for each frame, its photo slots as polygons in the frame bitmap's pixels.
 * frames, types and shapes are parallel arrays matched by index. getShapes finds a frame's index
 * by its resource id and returns null for an id it does not hold. getCenters averages each
 * polygon's corners to give the spot where the collage view places a slot's add button.
 */
package com.libs.points;

import spcm.diwaliphotoframe.diwaliphotoeditor.R;

/** The frames, their collage types and their photo slots (polygons in the frame bitmap's pixels). */
public class FrameData {
	public static final int[] textures = { R.drawable.dummy_texture, R.drawable.txt_btn_12, R.drawable.texture1, R.drawable.texture2 };
	static final int[] frames = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3 };
	/**
	 * Every frame has type 0, so a menu filtered by type 0 lists all three.
	 */
	static final int[] types = { 0, 0, 0 };
	/**
	 * Frame 1 has two slanted quadrilaterals, frame 2 has a wide top slot over two halves, and
	 * frame 3 has a two-by-two grid.
	 */
	private static final float[][][][] shapes = {
			{ { { 12, 12 }, { 288, 12 }, { 288, 176 }, { 12, 236 } }, { { 12, 260 }, { 288, 200 }, { 288, 388 }, { 12, 388 } } },
			{ rect(12, 12, 288, 194), rect(12, 206, 144, 388), rect(156, 206, 288, 388) },
			{ rect(12, 12, 144, 194), rect(156, 12, 288, 194), rect(12, 206, 144, 388), rect(156, 206, 288, 388) } };

	private static float[][] rect(float l, float t, float r, float b) {
		return new float[][] { { l, t }, { r, t }, { r, b }, { l, b } };
	}

	public static float[][][] getShapes(int frameRes) {
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] == frameRes) {
				return shapes[i];
			}
		}
		return null;
	}

	/** The middle of each slot: the mean of its corners. */
	public float[][] getCenters(int frameRes) {
		float[][][] slots = getShapes(frameRes);
		float[][] centers = new float[slots.length][2];
		for (int i = 0; i < slots.length; i++) {
			for (float[] p : slots[i]) {
				// For rect(12, 12, 288, 194) the centre is ((12+288+288+12)/4, (12+12+194+194)/4)
				// = (150, 103).
				centers[i][0] += p[0] / slots[i].length;
				centers[i][1] += p[1] / slots[i].length;
			}
		}
		return centers;
	}
}
