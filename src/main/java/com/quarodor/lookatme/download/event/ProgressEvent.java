/*
 * Immutable progress report made of a text label, a current value and a maximum. The download and
 * install factories prefix the label with the action word and a file name, while fail() uses the
 * bare name and sets both numbers to -1.
 */
package com.quarodor.lookatme.download.event;

import com.quarodor.lookatme.download.GameDataItem;

public class ProgressEvent {
	public final String message;
	public final int value;
	public final int max;
	
	public ProgressEvent(String message, int value, int max) {
		this.message = message;
		this.value = value;
		this.max = max;
	}

	/**
	 * Reports kilobytes: bytes are divided by 1024, then cast to int, e.g. 2048 of 10240 bytes gives 2 of
	 * 10.
	 */
	public static ProgressEvent download(GameDataItem item) {
		return new ProgressEvent("download " + item.file.getName(), (int) (item.getBytes_downloaded()/1024), (int) (item.getSize()/1024));
	}

	public static ProgressEvent install(String file, int value, int max) {
		return new ProgressEvent("install " + file, value, max);
	}

	public static ProgressEvent fail(String file) {
		return new ProgressEvent(file, -1, -1);
	}
}
