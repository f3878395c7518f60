package com.samsung.lookatme;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
