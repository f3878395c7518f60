package kr.co.quarodor.lookatme.data.zip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class ZipUtil {
	/**
	 * Returns the directory part without the trailing slash, e.g. "a/b/c.png" gives "a/b".
	 */
	private static String removeName(String name) {
		int index = name.lastIndexOf('/');
		// Entries at the archive root have no directory part
		if (index < 0)
			return "";
		return name.substring(0, index);
	}

	/**
	 * Keys each file entry by its directory part, so root files fall under "". Directory entries
	 * are skipped.
	 */
	public static MultiMap<String, ZipEntry> buildMap(ZipFile zip) {
		MultiMap<String, ZipEntry> map = new MultiMap<String, ZipEntry>();
		Enumeration<? extends ZipEntry> entries = zip.entries();

		while (entries.hasMoreElements()) {
			ZipEntry ze = entries.nextElement();
			if (!ze.isDirectory()) {
				String path = ZipUtil.removeName(ze.getName());
				map.put(path, ze);
			}
		}

		return map;
	}

	/**
	 * Like buildMap(ZipFile), with only the entries under the top folder prefix.
	 */
	public static MultiMap<String, ZipEntry> buildMap(ZipFile zip, String prefix) {
		MultiMap<String, ZipEntry> map = new MultiMap<String, ZipEntry>();
		for (ZipEntry ze : zip.getEntries()) {
			if (!ze.isDirectory() && ze.getName().startsWith(prefix + "/"))
				map.put(ZipUtil.removeName(ze.getName()), ze);
		}
		return map;
	}

	/**
	 * Returns null when the entry cannot be read or decoded.
	 */
	public static Bitmap getBitmap(ZipFile zip, ZipEntry zipEntry) {
		return getBitmap(zip, zipEntry, 1);
	}

	/**
	 * Decodes with the given inSampleSize; null when the entry cannot be read or decoded.
	 */
	public static Bitmap getBitmap(ZipFile zip, ZipEntry zipEntry, int sampleSize) {
		Bitmap b = null;

		try {
			InputStream stream = zip.getInputStream(zipEntry);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			b = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (IOException e) {
		}
		return b;
	}
}
