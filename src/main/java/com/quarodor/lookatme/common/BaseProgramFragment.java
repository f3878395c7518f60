package com.quarodor.lookatme.common;

/**
 * A fragment hosted by a BaseProgramActivity.
 */
public class BaseProgramFragment extends BaseFragment {
	public int getGameId() {
		return ((BaseProgramActivity) getActivity()).getGameId();
	}
}
