/*
 * Holds one downloadable game data entry: its source URL, local target file, expected size,
 * whether it is a zip archive, and a language bit mask. GameDataItemTable persists id, url, file,
 * size, zip, lang and lastId, while bytes_downloaded and state are live values set by
 * GameDataItemDownloader during polling and checks. Equality and hashing use only the id, so two
 * objects loaded for the same row compare equal.
 */
package com.quarodor.lookatme.download;

import com.quarodor.lookatme.common.util.DataFileUtil;

import java.io.File;

public class GameDataItem {
	public static final transient int UNKNOWN = 0;
	public static final transient int STORED = 1;
	public static final transient int INSTALLED = 2;
	
	/**
	 * Language bits are combined in lang; an item matches a device language when lang AND that bit
	 * is nonzero, so BOTH (3) matches both KOR (1) and ENG (2).
	 */
	public static final transient int KOR = 0x01;
	public static final transient int ENG = 0x02;
	public static final transient int BOTH = KOR | ENG;

	public long id;
	public String url;
	public File file;
	public long size;
	public boolean zip;
	/**
	 * Bit mask built from KOR and ENG; a value of 0 matches no device language.
	 */
	private int lang;

	public transient long bytes_downloaded;

	public transient int state;
	/**
	 * DownloadManager request id of the latest download; -1 until one is enqueued.
	 */
	public long lastId;

	public GameDataItem() {
		bytes_downloaded = 0;
		state = UNKNOWN;
		lastId = -1;
	}

	public GameDataItem(String url, String file, long size, boolean zip, int nLang) {
		this.url = url;
		// The name is resolved inside the game data folder, so callers pass a relative name.
		this.file = new File(DataFileUtil.getGameDataFolder(), file);
		this.zip = zip;
		this.size = size;
		
		setLang(nLang);

		bytes_downloaded = 0;
		state = UNKNOWN;
		lastId = -1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isZip() {
		return zip;
	}

	public void setZip(boolean zip) {
		this.zip = zip;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getLastId() {
		return lastId;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	public long getBytes_downloaded() {
		return bytes_downloaded;
	}

	public void setBytes_downloaded(long bytes_downloaded) {
		this.bytes_downloaded = bytes_downloaded;
	}

	@Override
	public String toString() {
		return "GameDataItem [id=" + id + ", url=" + url + ", file=" + file + ", size=" + size + ", zip=" + zip + ", state=" + state + ", lastId=" + lastId + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int; for id 5 the result is 31 * 1 + 5 = 36.
		final int id_h = (int) (id ^ (id >>> 32));
		result = prime * result + id_h;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GameDataItem other = (GameDataItem) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public int getLang() {
		return lang;
	}

	public void setLang(int lang) {
		this.lang = lang;
	}
}
