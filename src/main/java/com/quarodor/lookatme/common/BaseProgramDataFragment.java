/*
 * Fragment for one round: it reads its game data from the arguments in onCreate, can load that
 * data in the background through a loader, and clears it when the view is destroyed.
 * setGameDataBundle must be called before onCreate so the data is there to read.
 */
package com.quarodor.lookatme.common;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

public class BaseProgramDataFragment<E extends BaseGameData> extends BaseProgramFragment implements LoaderManager.LoaderCallbacks<E> {
	
	private E mData;
	private boolean mClearData = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Expects the arguments to hold the data under GAME_DATA; with no arguments, getArguments
		// returns null and this line throws.
		mData = (E)args.getSerializable(BaseGameData.GAME_DATA);
	}
	
	public E getGameData() {
		return mData;
	}
	
	public Bundle setGameDataBundle(E data) {
		Bundle b = getArguments();
		if(b == null) {
			b = new Bundle();
			setArguments(b);
		}
		b.putSerializable(BaseGameData.GAME_DATA, data);
		return b;
	}

	@Override
	public Loader<E> onCreateLoader(int id, Bundle args) {
		GameDataLoader<E> loader = new GameDataLoader<E>(getActivity(), mData);
		// forceLoad starts the background load at once, instead of waiting for the loader to be
		// started.
		loader.forceLoad();
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<E> loader, E data) {
	}

	@Override
	public void onLoaderReset(Loader<E> loader) {}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing is on by default; call setClearData(false) to keep the data once the view is
		// gone.
		if(mClearData == true) {
			mData.clearData();	
		}
		
	}
	
	public void setClearData(boolean bFlag) {
		mClearData = bFlag;
	}
	
	public void startTimer() {
		mData.startTimer();
	}
	
	public void stopTimer() {
		mData.stopTimer();
	}
	
}
