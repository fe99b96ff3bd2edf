package com.libs.points;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FrameMenu {
	/** Adds a thumbnail of each frame of the collage type; a tap changes to that frame. */
	public static void populate(Activity activity, LinearLayout list, final OnFrameSelectListener listener, int type) {
		// 48 dp in pixels, for example 144 at density 3.
		int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < FrameData.frames.length; i++) {
			// types runs parallel to frames; only frames of the given type are listed.
			if (FrameData.types[i] != type) {
				continue;
			}
			final int frame = FrameData.frames[i];
			ImageView thumb = new ImageView(activity);
			thumb.setImageResource(frame);
			thumb.setPadding(4, 4, 4, 4);
			thumb.setOnClickListener(v -> listener.onFrameChanged(frame));
			list.addView(thumb, size, size);
		}
	}
}
