// Stand-in for the APK expansion zip library's ZipResourceFile: file descriptors over STORED entries.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * Unlike the APK expansion library's ZipResourceFile, which can also open an entry as a stream
 * through getInputStream, this stub offers only the constructor and getAssetFileDescriptor.
 */
public class ZipResourceFile {
	private final File mFile;
	// entry name -> { local header offset in the file, stored length, method }
	private final HashMap<String, long[]> mEntries = new HashMap<String, long[]>();

	public ZipResourceFile(String zipPath) throws IOException {
		mFile = new File(zipPath);
		RandomAccessFile raf = new RandomAccessFile(mFile, "r");
		try {
			// end of central directory record: last "PK\5\6" within the final 64 KiB + 22 bytes
			long fileLength = raf.length();
			int tailLength = (int) Math.min(fileLength, 0xffff + 22);
			byte[] tail = new byte[tailLength];
			raf.seek(fileLength - tailLength);
			raf.readFully(tail);
			int eocd = -1;
			for (int i = tailLength - 22; i >= 0; i--) {
				if (tail[i] == 'P' && tail[i + 1] == 'K' && tail[i + 2] == 5 && tail[i + 3] == 6) {
					eocd = i;
					break;
				}
			}
			if (eocd < 0) {
				throw new ZipException("not a zip file: " + zipPath);
			}
			ByteBuffer end = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
			int count = end.getShort(eocd + 10) & 0xffff;
			long cdSize = end.getInt(eocd + 12) & 0xffffffffL;
			long cdOffset = end.getInt(eocd + 16) & 0xffffffffL;
			// bytes in front of the archive shift every offset it records
			long base = (fileLength - tailLength + eocd) - cdSize - cdOffset;

			byte[] cd = new byte[(int) cdSize];
			raf.seek(base + cdOffset);
			raf.readFully(cd);
			ByteBuffer b = ByteBuffer.wrap(cd).order(ByteOrder.LITTLE_ENDIAN);
			int pos = 0;
			for (int i = 0; i < count; i++) {
				if (b.getInt(pos) != 0x02014b50) {
					throw new ZipException("bad central directory in " + zipPath);
				}
				int method = b.getShort(pos + 10) & 0xffff;
				long compressedSize = b.getInt(pos + 20) & 0xffffffffL;
				int nameLength = b.getShort(pos + 28) & 0xffff;
				int extraLength = b.getShort(pos + 30) & 0xffff;
				int commentLength = b.getShort(pos + 32) & 0xffff;
				long localOffset = b.getInt(pos + 42) & 0xffffffffL;
				String name = new String(cd, pos + 46, nameLength, "UTF-8");
				mEntries.put(name, new long[] { base + localOffset, compressedSize, method });
				pos += 46 + nameLength + extraLength + commentLength;
			}
		} finally {
			raf.close();
		}
	}

	/** Null when there is no such entry or it is compressed. */
	public AssetFileDescriptor getAssetFileDescriptor(String entryPath) {
		long[] entry = mEntries.get(entryPath);
		if (entry == null || entry[2] != ZipEntry.STORED) {
			return null;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(mFile, "r");
			byte[] header = new byte[30];
			try {
				raf.seek(entry[0]);
				raf.readFully(header);
			} finally {
				raf.close();
			}
			ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			long start = entry[0] + 30 + (b.getShort(26) & 0xffff) + (b.getShort(28) & 0xffff);
			return new AssetFileDescriptor(
					ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY), start, entry[1]);
		} catch (IOException e) {
			return null;
		}
	}
}
