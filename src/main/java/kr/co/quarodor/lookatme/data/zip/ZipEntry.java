package kr.co.quarodor.lookatme.data.zip;

/**
 * An entry of a {@link ZipFile}.
 */
public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}
}
