// Stand-in for the charting fork's Annotation: a text drawn at an entry.
package com.github.mikephil.charting.data;

public class Annotation {
	private Entry mEntry;
	private String mText;

	public Annotation(Entry entry, String text) {
		mEntry = entry;
		mText = text;
	}

	public Entry getEntry() {
		return mEntry;
	}

	public String getText() {
		return mText;
	}
}
