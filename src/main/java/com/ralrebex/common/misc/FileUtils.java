package com.ralrebex.common.misc;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes the file, then its folder when that is empty.
	 */
	public static void deleteFileAndParent(File file) {
		file.delete();
		File parent = file.getParentFile();
		if (parent != null) {
			parent.delete();
		}
	}

}
