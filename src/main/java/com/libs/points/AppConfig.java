package com.libs.points;

public class AppConfig {
	public static int layoutMode = 0;
	/**
	 * StoragePaths reads this once, when it is first loaded, so a later change does not move the
	 * save folder.
	 */
	public static String appFolder = "Collage";
	/** The screen's height in pixels, set by the launcher. */
	public static int screenHeight;
}
