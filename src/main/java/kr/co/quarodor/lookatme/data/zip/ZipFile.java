package kr.co.quarodor.lookatme.data.zip;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A read-only zip archive whose entry names are decoded with the given charset (EUC-KR for the game
 * data).
 */
public class ZipFile extends java.util.zip.ZipFile {

	public ZipFile(File file, String charsetName) throws IOException {
		super(file, Charset.forName(charsetName));
	}

	@Override
	public ZipEntry getEntry(String name) {
		java.util.zip.ZipEntry entry = super.getEntry(name);
		return entry == null ? null : new ZipEntry(entry);
	}

	@Override
	public Enumeration<? extends ZipEntry> entries() {
		final Enumeration<? extends java.util.zip.ZipEntry> entries = super.entries();
		return new Enumeration<ZipEntry>() {
			public boolean hasMoreElements() {
				return entries.hasMoreElements();
			}

			public ZipEntry nextElement() {
				return new ZipEntry(entries.nextElement());
			}
		};
	}

	/**
	 * All entries in archive order, directories included.
	 */
	public List<ZipEntry> getEntries() {
		List<ZipEntry> list = new ArrayList<ZipEntry>();
		Enumeration<? extends ZipEntry> entries = entries();
		while (entries.hasMoreElements())
			list.add(entries.nextElement());
		return list;
	}
}
