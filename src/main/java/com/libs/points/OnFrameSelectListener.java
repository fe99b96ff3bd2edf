package com.libs.points;

public interface OnFrameSelectListener {
	/**
	 * A FrameMenu thumbnail picked this frame resource.
	 */
	void onFrameChanged(int frameRes);

	/** The add button of slot (counted from 1) of the frame was tapped. */
	void onFrameChosen(int frameRes, int slot);
}
