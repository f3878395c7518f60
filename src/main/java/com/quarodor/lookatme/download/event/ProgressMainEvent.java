/*
 * Immutable pair of value and max that doubles as a status signal. update() carries real progress,
 * while start, finish, cancel and empty put a negative code in max and set value to 0. The
 * exception is cancel, whose value of 1 is the only thing telling it apart from finish.
 */
package com.quarodor.lookatme.download.event;

public class ProgressMainEvent {
	public final static int CANCEL = 1;
	
	public final static int EMPTY = -3;
	public final static int NORMAL = 0;
	public final static int START = -1;
	public final static int FINISH = -2;
	public final int max;
	public final int value;

	public ProgressMainEvent(int value, int max) {
		this.max = max;
		this.value = value;
	}

	public static ProgressMainEvent update(int value, int max) {
		return new ProgressMainEvent(value, max);
	}

	public static ProgressMainEvent start() {
		return new ProgressMainEvent(NORMAL, START);
	}
	
	public static ProgressMainEvent finish() {
		return new ProgressMainEvent(NORMAL, FINISH);
	}
	
	public static ProgressMainEvent cancel() {
		return new ProgressMainEvent(CANCEL, FINISH);
	}
	
	public static ProgressMainEvent empty() {
		return new ProgressMainEvent(NORMAL, EMPTY);
	}
}
