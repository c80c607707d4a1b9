package com.ralrebex.data.uploads;

import com.ralrebex.data.access.MiscDataAccess;

import java.io.File;

public class FileAccess {

	/**
	 * The file in the uploads folder, or in its thumbnails subfolder.
	 */
	public static File getUploadedFile(String filename, boolean thumbnail) {
		File uploadsDir = MiscDataAccess.getInstance().getUploadsDir();
		return new File(thumbnail ? new File(uploadsDir, "thumbnails") : uploadsDir, filename);
	}

}
