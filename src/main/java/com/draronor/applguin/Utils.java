/*
 * Reads text resources named by an "assets:/" path from an Android Context's asset store.
 */
package com.draronor.applguin;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
	public static String readFile(String fileName, Context activiedContext) {
		try {
			InputStream inputStream = getFileInputStream(fileName, activiedContext);
			// Null means the name was empty or lacked the assets prefix; a read error instead
			// falls through to an empty string.
			if (inputStream == null)
				return null;
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			inputStream.close();
			return new String(buffer, "UTF-8");
		} catch (Exception ioe) {
		}
		return "";
	}

	public static InputStream getFileInputStream(String filename, Context activiedContext) {
		InputStream ints = null;
		if (filename == null || filename.length() == 0)
			return null;
		try {
			filename = filename.replace('\\', '/');
			if (filename.startsWith("assets:/")) {
				filename = filename.substring("assets:/".length());
				ints = activiedContext.getAssets().open(filename);
			}
		} catch (IOException e) {
		}
		return ints;
	}
}
