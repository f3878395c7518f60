/*
 * Strips the last extension from a name, which must contain a dot: "a.b.zip" gives "a.b".
 */
package com.quarodor.lookatme.download;

public class FilenameUtils {
	public static String getTitle(String title) {
		return title.substring(0, title.lastIndexOf("."));
	}
}
