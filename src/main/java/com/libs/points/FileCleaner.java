package com.libs.points;

import java.io.File;

public class FileCleaner {
	/** Deletes the folder and all that it holds. */
	public static void deleteDirectory(String path) {
		// listFiles gives null for a non-directory or an unreadable one. Then only the path itself
		// is tried. Failed deletes are ignored.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f.getPath());
				} else {
					f.delete();
				}
			}
		}
		new File(path).delete();
	}
}
