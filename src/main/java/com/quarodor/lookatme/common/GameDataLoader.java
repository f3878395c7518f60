/*
 * Loader that runs a game data item's own loadInBackground on a worker thread and returns that
 * same instance.
 */
package com.quarodor.lookatme.common;

import android.content.AsyncTaskLoader;
import android.content.Context;

public class GameDataLoader<E extends BaseGameData> extends AsyncTaskLoader<E> {
	
	private E mData;
	
	public GameDataLoader(Context context, E data) {
		super(context);
		mData = data;
	}

	@Override
	public E loadInBackground() {
		mData.loadInBackground();
		return mData;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
	}
}
